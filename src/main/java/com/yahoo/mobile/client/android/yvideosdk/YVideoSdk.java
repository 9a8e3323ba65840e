package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;

/** The app's entry to the video SDK: set up once from the Application, then shared. */
public class YVideoSdk {
    private static final YVideoSdk INSTANCE = new YVideoSdk();

    private YVideoSdkComponent component;
    private OathVideoConfig oathVideoConfig;

    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the SDK for the app's site and device type; a second call keeps the first setup.
     */
    public synchronized void init(Application application, String siteId, int yvapId, String devType) {
        if (component != null) {
            return;
        }
        component = DaggerYVideoSdkComponent.builder()
                .yVideoSdkAppModule(new YVideoSdkAppModule(application, this))
                .commonModule(new CommonModule())
                .build();
        oathVideoConfig = new OathVideoConfig(application, 1, component.getFeatureManager());
        oathVideoConfig.setAppParameters(siteId, devType);
    }

    public YVideoSdkComponent getComponent() {
        return component;
    }

    public OathVideoConfig getOathVideoConfig() {
        return oathVideoConfig;
    }

    public FeatureManager getFeatureManager() {
        return component.getFeatureManager();
    }
}
