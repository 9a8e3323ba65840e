/*
 * Eagerly created singleton that registers this domain and version with the config manager.
 * initialize is synchronized and checks its flag, so only the first call registers. The next fetch
 * picks the registration up, because each fetch copies the sdk map.
 */
package com.yahoo.android.yconfig.bcookieprovider;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManager;

/** Registers the device-cookie provider's domain with the remote config. */
public final class BCookieProviderConfig {
    public static final String DOMAIN = "com.yahoo.data.bcookieprovider";
    public static final String VERSION = "1";
    private static final BCookieProviderConfig INSTANCE = new BCookieProviderConfig();
    private volatile boolean initialized;

    public static BCookieProviderConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (initialized) return;
        initialized = true;
        ConfigManager.getInstance(context).registerSdkIntoYconfig(DOMAIN, VERSION);
    }
}
