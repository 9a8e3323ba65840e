/*
 * Connects the privacy library to remote config through one shared listener. initialize registers
 * the privacy domain and the listener once. Every setup-finished or experiments-loaded callback
 * then re-reads the domain's latest "configuration" object and passes it to the privacy library.
 * Errors are ignored, so the library keeps what it last received.
 */
package com.yahoo.android.yconfig.privacy;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyRemoteConfigManager;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;

import org.json.JSONObject;

/**
 * Registers the privacy sdk's domain with the remote config and hands its "configuration" object
 * to the privacy library whenever config is loaded.
 */
public final class PrivacyConfig implements ConfigManagerEventListener {
    public static final String DOMAIN = "com.quatador.mobile.privacy";
    public static final String VERSION = "1";
    static final String KEY_CONFIGURATION = "configuration";
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    private Context context;

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (this.context != null) return;
        // The application context is kept so the singleton does not hold an activity. It is set
        // before the listener is registered because update() reads it.
        this.context = context.getApplicationContext();
        ConfigManager configManager = ConfigManager.getInstance(context).registerSdkIntoYconfig(DOMAIN, VERSION);
        configManager.registerListener(this);
    }

    private void update() {
        Config config = ConfigManager.getInstance(context).getDomainConfig(DOMAIN);
        JSONObject configuration = config.getLatestJSONObject(KEY_CONFIGURATION);
        // Nothing is passed on when the latest config has no such object.
        if (configuration != null) {
            PrivacyRemoteConfigManager.INSTANCE.updatePrivacyConfig(context, configuration);
        }
    }

    @Override
    public void onSetupFinished() {
        update();
    }

    @Override
    public void onLoadExperiments() {
        update();
    }

    @Override
    public void onError(ConfigManagerError error) {
    }
}
