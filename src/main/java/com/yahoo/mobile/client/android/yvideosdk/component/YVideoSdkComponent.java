/*
 * Singleton-scoped Dagger component over the app module and the common module, exposing each
 * SDK-wide object through a getter. The app module's constructor takes arguments, so a component
 * can only be built with that module instance handed in, while Dagger can make the common module
 * itself. Within one component instance each scoped binding is made once and then shared.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {YVideoSdkAppModule.class, CommonModule.class})
public interface YVideoSdkComponent {
    ConnectivityManager getConnectivityManager();

    Context getContext();

    FeatureManager getFeatureManager();

    // Served by the common module's Boolean binding, since Dagger treats boolean and Boolean as
    // the same key.
    boolean getIsYCrashManagerAvailable();

    VideoCacheManager getVideoCacheManager();

    YVideoOkHttp getVideoOkHtttp();

    YVideoSdk getVideoSdk();

    VideoSdkThreadPool getVideoSdkThreadPool();

    YVideoErrorCodes getYVideoErrorCodes();

    OathVideoConfig getYVideoSdkOptions();
}
