package com.dratemex.mobile.client.android.videoconfig.config;

import android.content.Context;

/** Typed access to the video SDK's feature values. */
public class FeatureManager {
    public final Context context;
    public final FeatureProvider featureProvider;

    public FeatureManager(Context context, FeatureProvider featureProvider) {
        this.context = context;
        this.featureProvider = featureProvider;
    }

    public boolean isConfigFinished() {
        return featureProvider.isConfigFinished();
    }

    public boolean isCastEnabled() {
        return featureProvider.getBoolean("cast_enabled", false);
    }

    /** Whether fragmented-mp4 streams are asked for first. */
    public boolean isFMP4Enabled() {
        return featureProvider.getBoolean("fmp4_enabled", false);
    }

    /** How long an ad may take to arrive over wifi, in ms. */
    public long getAdWifiTimeout() {
        return featureProvider.getInt("ad_wifi_timeout", 3000);
    }

    /** How long an ad may take to arrive over a cellular network, in ms. */
    public long getAdCellTimeout() {
        return featureProvider.getInt("ad_cell_timeout", 5000);
    }

    /** Whether the player checks an item's experience before asking for its ads. */
    public boolean isClientAdCheckSupported() {
        return featureProvider.getBoolean("client_ad_check", false);
    }

    public boolean isAdEnabledLightBox() {
        return featureProvider.getBoolean("ad_enabled_lightbox", true);
    }

    public boolean isAdEnabledSmartTop() {
        return featureProvider.getBoolean("ad_enabled_smarttop", true);
    }
}
