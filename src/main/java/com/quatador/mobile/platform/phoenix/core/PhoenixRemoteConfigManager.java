package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "configuration" object from this SDK's remote domain config and answers per-app
 * feature checks against the running package name.
 */
public final class PhoenixRemoteConfigManager {
    /**
     * volatile is required for the double-checked locking in getInstance.
     */
    public static volatile PhoenixRemoteConfigManager instance;

    // keys for configuration that are remotely managed
    private static final String QR_SCANNING_ENABLED_APPS = "qr_scanning_enabled_apps";
    private static final String DCR_REGISTRATION_DISABLED_APPS = "dcr_registration_disabled_apps";
    private static final String DCR_ASSERTION_DISABLED_APPS = "dcr_assertion_disabled_apps";
    private static final String APP_ATTESTATION_DISABLED_APPS = "app_attestation_disabled_apps";

    static final String KEY_ROTATION_CONFIG = "dcrKeyRotationConfig";
    static final String KEY_ROTATION_ENABLED = "phnx_dcr_key_rotation_enabled";

    public final Context appContext;

    public PhoenixRemoteConfigManager(Context context) {
        appContext = context;
    }

    @NonNull
    public static PhoenixRemoteConfigManager getInstance(@NonNull Context context) {
        // Only the first caller's context is kept. Contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (PhoenixRemoteConfigManager.class) {
                if (instance == null) {
                    instance = new PhoenixRemoteConfigManager(context);
                }
            }
        }

        return instance;
    }

    @Nullable
    public final JSONObject getRemoteConfig() {
        // Returns null when the domain has no config. Every caller treats null as "nothing
        // listed".
        ConfigManager cm = ConfigManager.getInstance(appContext);
        Config config = cm.getDomainConfig("com.quatador.mobile.platform.phoenix");

        if (config != null) {
            return config.getLatestJSONObject("configuration");
        }

        return null;
    }

    /**
     * Checks that a feature is enabled in remote config.
     * If the remote config cannot be fetched or the value is unknown, will return disabled.
     *
     * @param feature Feature to check availability for.
     * @return Is the feature enabled for use.
     */
    public final boolean isFeatureAvailable(Feature feature) {
        // These keys are disable lists. If the config or the list is missing, the feature counts
        // as available. Client assertion is also off whenever registration is disabled.
        switch (feature) {
            case DCR_CLIENT_ASSERTION:
                return !isAppListed(DCR_REGISTRATION_DISABLED_APPS) && !isAppListed(DCR_ASSERTION_DISABLED_APPS);
            case DCR_CLIENT_REGISTRATION:
                return !isAppListed(DCR_REGISTRATION_DISABLED_APPS);
            case APP_ATTESTATION_NONCE_ENABLED:
                return !isAppListed(APP_ATTESTATION_DISABLED_APPS);
            default:
                return false;
        }
    }

    /**
     * Checks that an app is listed in remote config.
     *
     * @param configKey Config key of the app list to check.
     * @return Is the app's package listed under the key.
     */
    public final boolean isAppListed(String configKey) {
        // A missing config or a missing key both count as not listed.
        JSONObject config = getRemoteConfig();
        if (config == null) {
            return false;
        }

        JSONArray configuredApps = config.optJSONArray(configKey);

        if (configuredApps == null) {
            return false;
        }

        String packageName = appContext.getPackageName();

        for (int i = 0; i < configuredApps.length(); i++) {
            // Package names match without regard to case.
            if (packageName.equalsIgnoreCase(configuredApps.optString(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks that a feature is enabled in remote config.
     * If the remote config cannot be fetched or the value is unknown, will return disabled.
     *
     * @param feature Feature to check.
     * @return Is the feature enabled for use.
     */
    public final boolean isFeatureEnabled(Feature feature) {
        switch (feature) {
            case QR_SCANNING:
                // QR scanning is opt-in. It is on only when the package appears in the enabled
                // list.
                JSONObject config = getRemoteConfig();
                if (config != null) {
                    JSONArray qrApps = config.optJSONArray(QR_SCANNING_ENABLED_APPS);
                    if (qrApps != null) {
                        String packageName = appContext.getPackageName();

                        for (int i = 0; i < qrApps.length(); i++) {
                            if (packageName.equalsIgnoreCase(qrApps.optString(i))) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            case DCR_CLIENT_REGISTRATION:
                return isFeatureAvailable(Feature.DCR_CLIENT_REGISTRATION);
            case DCR_CLIENT_ASSERTION:
                return isFeatureAvailable(Feature.DCR_CLIENT_ASSERTION);
            case DCR_KEY_ROTATION_ENABLED:
                // The value must be JSON with the flag equal to 1, e.g.
                // {"phnx_dcr_key_rotation_enabled":1}. A missing string, bad JSON, or a missing or
                // non-integer flag all yield false.
                try {
                    String dcrRotationConfig = ConfigManager.getInstance(appContext).getAppConfig().getLatestString(KEY_ROTATION_CONFIG);
                    JSONObject configJson = new JSONObject(dcrRotationConfig);
                    return configJson.getInt(KEY_ROTATION_ENABLED) == 1;
                } catch (Exception e) {
                    // no-op
                }
                return false;
            case APP_ATTESTATION_NONCE_ENABLED:
                return isFeatureAvailable(Feature.APP_ATTESTATION_NONCE_ENABLED);
            case USE_NEW_COMET_ENDPOINT:
                // Defaults to true when the key is absent.
                return ConfigManager.getInstance(appContext).getAppConfig().getLatestBoolean("use_new_comet_endpoint_android", true);
            default:
                return false;
        }
    }

    public enum Feature {
        QR_SCANNING,
        DCR_CLIENT_REGISTRATION,
        DCR_CLIENT_ASSERTION,
        DCR_KEY_ROTATION_ENABLED,
        APP_ATTESTATION_NONCE_ENABLED,
        USE_NEW_COMET_ENDPOINT,
        /**
         * Falls to the default branch in both checks, so it is always reported off.
         */
        UNDEFINED
    }
}
