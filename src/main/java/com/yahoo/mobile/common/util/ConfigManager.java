/*
 * Chooses the tab layout and request parameters from remote experiment config supplied by the
 * yconfig library. A lazily created singleton holds two Config snapshots, an empty defaultConfig
 * and an experimentConfig read from the app config, and enableBucket picks between them. init and
 * reset set that flag from SharedStore, and only when HomerunApplication.isTW(). init also
 * registers a listener that rebuilds experimentConfig and reapplies the mini-browser and
 * HTML-preprocess settings whenever experiments load. The privacy, ads-SDK and guideline getters
 * read the latest app config directly and ignore the bucket flag.
 */
package com.yahoo.mobile.common.util;

import android.content.Context;
import android.text.SpannableString;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerEventListener;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.minibrowser.MiniBrowserConfigManager;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public class ConfigManager {
    public static ConfigManager instance;
    public Context context;
    public boolean enableBucket;

    public Config defaultConfig;
    public Config experimentConfig;

    /**
     * A snapshot of the experiment keys, read once when it is built. The no-argument form leaves
     * every string null and withHomeTab true.
     */
    public static class Config {
        public static final String KEY_ENABLE_BUCKET = "enable_bucket";
        public String bucketId;
        public String bucketName;
        public String defaultTab;
        public String extraParam;
        public boolean withHomeTab = true;

        /**
         * Later config changes are not seen by an existing snapshot; the experiments listener
         * picks them up by building a new one.
         */
        public Config(com.yahoo.android.yconfig.Config appConfig) {
            bucketId = appConfig.getString("BucketId");
            bucketName = appConfig.getString("bucketName");
            withHomeTab = appConfig.getBoolean("withHomeTab", true);
            defaultTab = appConfig.getString("defaultTab");
            extraParam = appConfig.getString("mfstrmParam", "");
        }

        public Config() {
        }

        public boolean isWithHomeTab() {
            return withHomeTab;
        }

        public String getBucketID() {
            return bucketId;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getDefaultTab() {
            return defaultTab;
        }

        public String getExtraParam() {
            return extraParam;
        }
    }

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton never holds an activity; after the first
     * call the argument is ignored. getCurrentConfig returns null until init or reset has created
     * defaultConfig.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passes the host activity's lifecycle on to the library's manager for the same context.
     */
    public void activityStop() {
        com.yahoo.android.yconfig.ConfigManager.getInstance(context).activityStop();
    }

    public void activityStart() {
        com.yahoo.android.yconfig.ConfigManager.getInstance(context).activityStart();
    }

    /**
     * Unlike init, this defaults the flag to off and leaves experimentConfig as it is, so a stored
     * bucket still uses the last loaded experiment snapshot.
     */
    public void reset() {
        if (HomerunApplication.isTW()) {
            enableBucket = SharedStore.getInstance().getBoolean(Config.KEY_ENABLE_BUCKET, false); // default off
        } else {
            enableBucket = false;
        }
        defaultConfig = new Config();
    }

    /**
     * Applies the current config to the mini browser and HTML preprocessing right away, then
     * registers the listener so later experiment loads reapply them. Each call to init registers
     * another listener.
     */
    public void init() {
        final com.yahoo.android.yconfig.ConfigManager yConfigManager = com.yahoo.android.yconfig.ConfigManager.getInstance(context);
        MiniBrowserConfigManager.getInstance().setConfig(yConfigManager);

        ContentHtmlUtil.setPreprocessConfg(yConfigManager.getAppConfig().getJSONObject("content_html_preprocess"));

        yConfigManager.registerListener(new ConfigManagerEventListener() {
            @Override
            public void onLoadExperiments() {
                // Replacing the snapshot is what lets getCurrentConfig see newly loaded experiment
                // values.
                experimentConfig = new Config(yConfigManager.getAppConfig());
                MiniBrowserConfigManager.getInstance().setConfig(yConfigManager);
                ContentHtmlUtil.setPreprocessConfg(yConfigManager.getAppConfig().getJSONObject("content_html_preprocess"));
            }

            @Override
            public void onSetupFinished() {
                // Telemetry is turned on here only after setup finishes with the flag set, and
                // this code never turns it off.
                if (yConfigManager.getAppConfig().getBoolean("track_telemetry")) {
                    OathAnalytics.enableTelemetry(context, true);
                }
            }

            @Override
            public void onError(ConfigManagerError configManagerError) {
            }
        });

        // setup() runs once, in ConfigCenter.init (CommonModule.init); the listener hears its fetch.

        if (HomerunApplication.isTW()) {
            // The TW default is on when the key was never stored, whereas reset defaults to off.
            enableBucket = SharedStore.getInstance().getBoolean(Config.KEY_ENABLE_BUCKET, true); // default on
        } else {
            enableBucket = false;
        }
        defaultConfig = new Config();
        NewsLog.d("ConfigManager", "init enableBucket = " + enableBucket);
    }

    /**
     * If bucketing is on before any experiments have loaded, this builds experimentConfig from
     * whatever app config the library currently holds.
     */
    public Config getCurrentConfig() {
        if (enableBucket) {
            if (experimentConfig == null) {
                NewsLog.d("ConfigManager", "lazy init experimentConfig");
                experimentConfig = new Config(com.yahoo.android.yconfig.ConfigManager.getInstance(context).getAppConfig());
            }
            return experimentConfig;
        } else {
            return defaultConfig;
        }
    }

    public boolean isPrivacyDashboardEnable() {
        boolean isPrivacyDashboardEnable = false;
        com.yahoo.android.yconfig.Config config = com.yahoo.android.yconfig.ConfigManager.getInstance(context).getAppConfig();
        if (config != null) {
            isPrivacyDashboardEnable = config.getLatestBoolean("oath_privacy_dashboard_enable", false);
        }
        return isPrivacyDashboardEnable;
    }

    /**
     * Whether the Millennial Media ads SDK may start ("mmsdk_enable" of the app config, off when
     * unset).
     */
    public boolean isMMSDKEnable() {
        boolean isMMSDKEnable = false;
        com.yahoo.android.yconfig.Config config = com.yahoo.android.yconfig.ConfigManager.getInstance(context).getAppConfig();
        if (config != null) {
            isMMSDKEnable = config.getLatestBoolean("mmsdk_enable", false);
        }
        return isMMSDKEnable;
    }

    /**
     * Uses the single-argument getLatestBoolean, so the value for a missing key comes from the
     * library rather than an explicit false.
     */
    public boolean isDoNotSellLinkEnable() {
        boolean isDoNotSellLinkEnable = false;
        com.yahoo.android.yconfig.Config config = com.yahoo.android.yconfig.ConfigManager.getInstance(context).getAppConfig();
        if (config != null) {
            // kill switch for the "Do not sell my personal info" link
            isDoNotSellLinkEnable = config.getLatestBoolean("oath_privacy_do_not_sell_link_enable");
        }
        return isDoNotSellLinkEnable;
    }

    public boolean isWithHomeTab() {
        if (enableBucket) {
            return getCurrentConfig().isWithHomeTab();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 (Home) only when bucketing is on, the default tab equals "Home" ignoring case, and
     * the home tab is enabled; any other case returns 1. For example, defaultTab "home" with
     * withHomeTab false gives 1.
     */
    public int getDefaultTab() {
        if (enableBucket) {
            Config config = getCurrentConfig();
            if ("Home".equalsIgnoreCase(config.getDefaultTab())) {
                if (config.isWithHomeTab()) {
                    return 0; // default tab = Home
                }
            }
        }
        return 1;
    }

    public String getExtraParam() {
        if (enableBucket) {
            return getCurrentConfig().getExtraParam();
        } else {
            return "";
        }
    }

    public String getBucketName() {
        if (enableBucket) {
            return getCurrentConfig().getBucketName();
        } else {
            return "";
        }
    }

    /**
     * Null when the library has no app config.
     */
    public SpannableString getCanvassGuidelinesText() {
        com.yahoo.android.yconfig.Config yConfig = com.yahoo.android.yconfig.ConfigManager.getInstance(context).getAppConfig();
        return yConfig != null ?
                CanvassGuidelinesTextProviderKt.getCanvassGuidelinesText(yConfig.getLatestJSONObject("comment.guideline_text")) : null;
    }
}
