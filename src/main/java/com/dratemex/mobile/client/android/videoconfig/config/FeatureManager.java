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
}
