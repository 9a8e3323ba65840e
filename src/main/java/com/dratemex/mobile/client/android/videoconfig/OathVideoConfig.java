/*
 * Holds the context, mode and feature manager given at construction, together with the site id and
 * device type. The site id and device type are "" until setAppParameters sets both.
 */
package com.dratemex.mobile.client.android.videoconfig;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

/** The app's video parameters (site and device type) next to its feature values. */
public class OathVideoConfig {
    public final Context context;
    public final int mode;
    public final FeatureManager featureManager;
    private String siteId = "";
    private String devType = "";

    public OathVideoConfig(Context context, int mode, FeatureManager featureManager) {
        this.context = context;
        this.mode = mode;
        this.featureManager = featureManager;
    }

    /**
     * Both values are replaced together, and a null argument is stored as null.
     */
    public void setAppParameters(String siteId, String devType) {
        this.siteId = siteId;
        this.devType = devType;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getDevType() {
        return devType;
    }
}
