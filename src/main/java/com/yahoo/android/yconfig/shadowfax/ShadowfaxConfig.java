/*
 * Registers the push channel sdk's domain and version with the remote config manager at most once
 * per instance. It holds no context and does not listen for config changes.
 */
package com.yahoo.android.yconfig.shadowfax;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManager;

/** Registers the push channel sdk's domain with the remote config. */
public final class ShadowfaxConfig {
    public static final String DOMAIN = "com.quatador.mobile.shadowfax";
    public static final String VERSION = "1";
    private static final ShadowfaxConfig INSTANCE = new ShadowfaxConfig();
    private volatile boolean initialized;

    public static ShadowfaxConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (initialized) return;
        // Set under the method's lock before registering, so repeated or concurrent calls return
        // early.
        initialized = true;
        ConfigManager.getInstance(context).registerSdkIntoYconfig(DOMAIN, VERSION);
    }
}
