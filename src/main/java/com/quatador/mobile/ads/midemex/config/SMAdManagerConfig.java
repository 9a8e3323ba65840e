/*
 * Holds the app-wide ad setup, built through the nested Builder, which writes straight into one
 * instance and hands it out from createSMAdManagerConfig. The constructor is private, so the
 * Builder is the only way to get a config. Only the ad unit is fixed at construction; every other
 * option keeps its Java default (0, false or null) unless its setter is called.
 */
package com.quatador.mobile.ads.midemex.config;

import org.json.JSONObject;

/**
 * The app-wide setup of sponsored-moments ads: the default ad unit, the throttling time between
 * ads, which ad formats are on, and the queue of ad units to request up front.
 */
public class SMAdManagerConfig {
    private final String adUnitString;
    private int throttlingTimeLimit;
    private boolean dynamicMomentsAdEnabled;
    private boolean ad360Enabled;
    private boolean flashSaleEnabled;
    private boolean playableMomentsEnabled;
    private boolean configListenerEnabled;
    /**
     * The caller's JSONObject is stored as given, not copied, and the getter returns that same
     * object.
     */
    private JSONObject adUnitQueueConfiguration;

    private SMAdManagerConfig(String adUnitString) {
        this.adUnitString = adUnitString;
    }

    public String getAdUnitString() { return adUnitString; }
    public boolean isAd360Enabled() { return ad360Enabled; }
    public boolean isPlayableMomentsEnabled() { return playableMomentsEnabled; }
    public boolean isDynamicMomentsAdEnabled() { return dynamicMomentsAdEnabled; }
    public JSONObject getAdUnitQueueConfiguration() { return adUnitQueueConfiguration; }

    public static class Builder {
        private final SMAdManagerConfig config;

        public Builder(String adUnitString) { config = new SMAdManagerConfig(adUnitString); }

        /**
         * The value is stored as given in seconds, with no range check.
         */
        public Builder setThrottlingTimeLimit(int seconds) { config.throttlingTimeLimit = seconds; return this; }
        public Builder enableDynamicMomentsAd(boolean enable) { config.dynamicMomentsAdEnabled = enable; return this; }
        public Builder enable360Ad(boolean enable) { config.ad360Enabled = enable; return this; }
        public Builder enableFlashSale(boolean enable) { config.flashSaleEnabled = enable; return this; }
        public Builder enablePlayableMoments(boolean enable) { config.playableMomentsEnabled = enable; return this; }
        public Builder enableConfigListener(boolean enable) { config.configListenerEnabled = enable; return this; }
        public Builder setAdUnitQueueConfiguration(JSONObject queueConfiguration) { config.adUnitQueueConfiguration = queueConfiguration; return this; }
        /**
         * Returns the same instance on every call, so a setter called afterwards still changes a
         * config already handed out.
         */
        public SMAdManagerConfig createSMAdManagerConfig() { return config; }
    }
}
