/*
 * Wires the video SDK's shared services together with Dagger: the builder collects two required
 * modules, initialize turns each module factory into a memoizing provider, and each getter hands
 * back that provider's single instance. Several providers feed into others: the Context provider
 * is reused by three services, and the YVideoSdk provider feeds the options provider. Every object
 * is therefore created lazily on its first get and then shared for the life of this component.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsYCrashManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
    private Provider<FeatureManager> provideFeatureManagerProvider;

    /**
     * Built first and shared by the feature manager, error codes and connectivity manager
     * providers, so all three see the same Context.
     */
    private Provider<Context> getContextProvider;

    private Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

    private Provider<YVideoSdk> provideVideoSdkProvider;

    private Provider<OathVideoConfig> provideYVideoSdkOptionsProvider;

    private Provider<YVideoOkHttp> provideVideoOkHttpProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<VideoCacheManager> provideVideoCacheManagerProvider;

    private Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

    private Provider<Boolean> provideIsYCrashManagerProvider;

    /**
     * Only reachable through Builder.build, which has already verified that neither module is
     * null.
     */
    private DaggerYVideoSdkComponent(YVideoSdkAppModule yVideoSdkAppModule, CommonModule commonModule) {
        initialize(yVideoSdkAppModule, commonModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each DoubleCheck.provider wrapper calls its factory once, on the first get, and caches the
     * result behind double-checked locking so later and concurrent calls share one instance.
     * Nothing is created here; only the provider graph is built.
     */
    private void initialize(final YVideoSdkAppModule yVideoSdkAppModule, final CommonModule commonModule) {
        // The Context provider is assigned inside this expression before the feature manager
        // factory receives it, and it must exist before later lines read the field; moving those
        // lines above this one would hand their factories a null provider.
        this.provideFeatureManagerProvider = DoubleCheck.provider((Provider) CommonModule_ProvideFeatureManagerFactory.create(commonModule, getContextProvider = DoubleCheck.provider((Provider) YVideoSdkAppModule_GetContextFactory.create(yVideoSdkAppModule))));
        this.provideYVideoErrorCodesProvider = DoubleCheck.provider((Provider) CommonModule_ProvideYVideoErrorCodesFactory.create(commonModule, getContextProvider));
        // Must precede the options provider below, which is built from this provider.
        this.provideVideoSdkProvider = DoubleCheck.provider((Provider) YVideoSdkAppModule_ProvideVideoSdkFactory.create(yVideoSdkAppModule));
        this.provideYVideoSdkOptionsProvider = DoubleCheck.provider((Provider) CommonModule_ProvideYVideoSdkOptionsFactory.create(commonModule, provideVideoSdkProvider));
        // This provider and the cache manager, thread pool and crash flag providers depend on no
        // other provider, so their position in this sequence is free.
        this.provideVideoOkHttpProvider = DoubleCheck.provider((Provider) CommonModule_ProvideVideoOkHttpFactory.create(commonModule));
        this.provideConnectivityManagerProvider = DoubleCheck.provider((Provider) YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(yVideoSdkAppModule, getContextProvider));
        this.provideVideoCacheManagerProvider = DoubleCheck.provider((Provider) YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(yVideoSdkAppModule));
        this.videoSdkThreadPoolProvider = DoubleCheck.provider((Provider) VideoSdkThreadPool_Factory.create());
        this.provideIsYCrashManagerProvider = DoubleCheck.provider((Provider) CommonModule_ProvideIsYCrashManagerFactory.create(commonModule));
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        // Each getter triggers creation of its object on the first call, possibly pulling in the
        // Context or YVideoSdk first, and returns the cached instance afterwards.
        return provideConnectivityManagerProvider.get();
    }

    @Override
    public Context getContext() {
        return getContextProvider.get();
    }

    @Override
    public FeatureManager getFeatureManager() {
        return provideFeatureManagerProvider.get();
    }

    @Override
    public boolean getIsYCrashManagerAvailable() {
        // The cached Boolean is unboxed on each call, so the module computes the value once and
        // every later call reuses it.
        return provideIsYCrashManagerProvider.get();
    }

    @Override
    public VideoCacheManager getVideoCacheManager() {
        return provideVideoCacheManagerProvider.get();
    }

    @Override
    public YVideoOkHttp getVideoOkHtttp() {
        return provideVideoOkHttpProvider.get();
    }

    @Override
    public YVideoSdk getVideoSdk() {
        return provideVideoSdkProvider.get();
    }

    @Override
    public VideoSdkThreadPool getVideoSdkThreadPool() {
        return videoSdkThreadPoolProvider.get();
    }

    @Override
    public YVideoErrorCodes getYVideoErrorCodes() {
        return provideYVideoErrorCodesProvider.get();
    }

    @Override
    public OathVideoConfig getYVideoSdkOptions() {
        return provideYVideoSdkOptionsProvider.get();
    }

    public static final class Builder {
        private YVideoSdkAppModule yVideoSdkAppModule;

        private CommonModule commonModule;

        private Builder() {
        }

        public YVideoSdkComponent build() {
            // Both modules are required; a missing one makes build throw IllegalStateException
            // naming that module class, so both setters must be called first.
            Preconditions.checkBuilderRequirement(yVideoSdkAppModule, YVideoSdkAppModule.class);
            Preconditions.checkBuilderRequirement(commonModule, CommonModule.class);
            return new DaggerYVideoSdkComponent(yVideoSdkAppModule, commonModule);
        }

        public Builder commonModule(CommonModule commonModule) {
            // A null module throws NullPointerException at once; calling again replaces the
            // earlier module.
            this.commonModule = Preconditions.checkNotNull(commonModule);
            return this;
        }

        public Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
            this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
            return this;
        }
    }
}
