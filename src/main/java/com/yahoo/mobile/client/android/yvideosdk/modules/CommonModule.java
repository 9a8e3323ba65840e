/*
 * Dagger module of SDK-wide singletons that need only a context or the SDK object: feature
 * manager, error codes, video config, network client and a crash-manager presence flag. The
 * context and SDK object come from the app module's bindings.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** Provides the configuration, error codes and network client of the video SDK. */
@Module
public class CommonModule {

    @Provides
    @Singleton
    public FeatureManager provideFeatureManager(Context context) {
        return new FeatureManager(context, new OathFeatureProvider(context, null, "vsdk-android", "10.10.3"));
    }

    @Provides
    @Singleton
    public YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        return new YVideoErrorCodes(context);
    }

    @Provides
    @Singleton
    public OathVideoConfig provideYVideoSdkOptions(YVideoSdk videoSdk) {
        // The config is taken from the SDK object rather than built, so whatever it returns at the
        // first request is the one shared; a null return makes the provider throw.
        return videoSdk.getOathVideoConfig();
    }

    @Provides
    @Singleton
    public YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    /** True when the crash manager's classes are in the app. */
    @Provides
    @Singleton
    public Boolean provideIsYCrashManager() {
        try {
            // Looking the class up by name avoids a compile-time link to it: present on the
            // classpath gives true, absent gives false.
            Class.forName("com.yahoo.mobile.client.share.crashmanager.YCrashManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
