/*
 * Lazily created singleton that registers this domain and version with the config manager at most
 * once. getInstance uses double-checked locking on the volatile field and ignores its context.
 * initialize is synchronized and sets its flag first, so later calls return without registering
 * again.
 */
package com.yahoo.android.yconfig.analytics;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManager;

/** Registers the analytics sdk's domain with the remote config. */
public final class PlatformsConfig {
    public static final String DOMAIN = "com.quatador.mobile.analytics";
    public static final String VERSION = "1";
    private static volatile PlatformsConfig instance;
    private volatile boolean initialized;

    public static PlatformsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PlatformsConfig.class) {
                if (instance == null) instance = new PlatformsConfig();
            }
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (initialized) return;
        initialized = true;
        ConfigManager.getInstance(context).registerSdkIntoYconfig(DOMAIN, VERSION);
    }
}
