/*
 * Dagger module holding the two objects the app supplies, a context and the SDK object, plus the
 * connectivity service and cache manager built from that context.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** Provides the application-wide pieces of the video SDK. */
@Module
public class YVideoSdkAppModule {
    private final Context context;
    private final YVideoSdk videoSdk;

    public YVideoSdkAppModule(Context context, YVideoSdk videoSdk) {
        // The application context is preferred so the singletons built from it are tied to the
        // application rather than to the context passed in; that context is kept only when there
        // is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.videoSdk = videoSdk;
    }

    @Provides
    @Singleton
    public Context getContext() {
        return context;
    }

    @Provides
    @Singleton
    public ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    public VideoCacheManager provideVideoCacheManager() {
        return new VideoCacheManager(context);
    }

    @Provides
    @Singleton
    public YVideoSdk provideVideoSdk() {
        return videoSdk;
    }
}
