/*
 * Sets up the app's shared services once at startup. init stores the host NewsApp and Application
 * and registers a foreground-activity tracker. It then runs each subsystem's setup in a fixed
 * order, wrapping each step in PerformanceUtils.execInColdStart under its own label. Later steps
 * read state that earlier ones wrote, such as app.buildType and app.defaultUserAgent, and the
 * cookie manager that OathCookieManager.init creates before initAccount fetches it. The lateinit
 * properties throw if they are read before init or initForTest has assigned them.
 */
package com.yahoo.mobile.client.android.abu.common

import android.app.Application
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.quatador.mobile.platform.phoenix.core.Phoenix
import com.yahoo.android.yconfig.analytics.PlatformsConfig
import com.yahoo.android.yconfig.bcookieprovider.BCookieProviderConfig
import com.yahoo.android.yconfig.privacy.PrivacyConfig
import com.yahoo.android.yconfig.shadowfax.ShadowfaxConfig
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.CurrentForegroundActivityRef
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import com.yahoo.mobile.client.android.abu.common.app.NewsApp
import com.yahoo.mobile.client.android.abu.common.comments.CanvassConfig
import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager
import com.yahoo.mobile.client.android.abu.common.embrace.EmbraceCommonLogger
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.utils.ConnectivityUtils
import com.yahoo.mobile.client.android.abu.common.utils.PerformanceUtils
import com.yahoo.mobile.client.android.abu.common.utils.PrivacyUtils
import com.yahoo.mobile.client.android.abu.follow.FollowHelper
import com.yahoo.mobile.client.android.abu.imageloader.GlobalOptions
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.imageloader.extension.glide.GlideLoadStrategy
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import okhttp3.Interceptor

import org.jetbrains.annotations.TestOnly

object CommonModule {
    /**
     * The host app; init also checks whether it is assigned to decide if setup already ran.
     */
    lateinit var app: NewsApp
        private set

    @JvmStatic
    lateinit var currentForegroundActivityRef: CurrentForegroundActivityRef

    lateinit var application: Application
        private set

    /**
     * Assigned only by init; initForTest leaves it unset, so reading it after test setup alone
     * throws.
     */
    lateinit var flurryKey: String

    /**
     * Starts false and changes only through setIsTesting, because the setter is private.
     */
    var isTesting = false
        private set

    data class NetworkUtilsConfig(
        val globalNetworkInterceptors: List<Interceptor>?,
        val appName: String,
    )

    /**
     * Receives the cookie manager that init fetches only after OathCookieManager.init has run.
     */
    private fun initAccount(application: Application, cookieManager: OathCookieManager) {
        AccountHelper.init(application, cookieManager)
        // The follow repository's user follows the signed-in account from here on.
        FollowHelper.init()
    }

    private fun initAds(ymadBlockedLaunchAppSet: Set<String>) {
        YMadLiteFetcher.init(ymadBlockedLaunchAppSet)
    }

    private fun initCanvass(config: CanvassConfig) {
        CanvassManager.config = config
    }

    /**
     * Each config component is initialized with the application; ConfigCenter.init runs last and
     * also registers its own activity lifecycle callbacks.
     */
    private fun initConfigs(application: Application) {
        Phoenix.registerRemoteConfig(application)
        PlatformsConfig.getInstance(application).initialize(application)
        PrivacyConfig.getInstance().initialize(application)
        ShadowfaxConfig.getInstance().initialize(application)
        BCookieProviderConfig.getInstance().initialize(application.applicationContext)
        ConfigCenter.init(application)
    }

    /**
     * The strategy is set before setup receives the global options, and the log level reads app,
     * so app must already be assigned when this runs.
     */
    private fun initImageLoader() {
        ImageLoader.setStrategy(GlideLoadStrategy())
        // Production builds log at WARN and all other build types at VERBOSE; the disk cache is 50
        // * 1024 * 1024 = 52,428,800 bytes.
        val globalOptions: GlobalOptions =
            GlobalOptions().setDefaultPlaceHolder(R.drawable.common_ic_placeholder)
                .setDefaultFallback(R.drawable.common_ic_fallback)
                .setDefaultFallbackSmall(R.drawable.common_ic_fallback_small)
                .setDefaultFallbackBackground(R.drawable.common_bg_fallback)
                .setDefaultLogLevel(if (app.buildType == AppBuildType.PRODUCTION) Log.WARN else Log.VERBOSE)
                .setDefaultDiskCacheSize((50 * 1024 * 1024).toLong())
        ImageLoader.setup(globalOptions)
    }

    /**
     * The cookies are passed as a lambda, so they are read when the lambda is invoked rather than
     * at this call; OathCookieManager.init runs only later in init.
     */
    private fun initNetworkUtils(application: Application, networkUtilsConfig: NetworkUtilsConfig) {
        JsonHttpClientFactory.init(
            application,
            app.defaultUserAgent,
            { OathCookieManager.getInstance().cookies },
            networkUtilsConfig.globalNetworkInterceptors,
        )
        JsonHttpClient.init()
    }

    private fun initYCM() {
        YCrashManager.setDelegate(EmbraceCommonLogger)
    }

    fun init(
        app: NewsApp,
        application: Application,
        networkUtilsConfig: NetworkUtilsConfig,
        flurryKey: String,
        canvassConfig: CanvassConfig,
        ymadBlockedLaunchAppSet: Set<String>,
    ) {
        // This checks the backing field instead of reading it, so a second call returns at once
        // without touching any state. Because initForTest also assigns app, calling init after
        // initForTest does nothing.
        if (CommonModule::app.isInitialized) {
            return
        }
        CommonModule.app = app
        CommonModule.application = application

        // The tracker is registered on the application, so it receives lifecycle events for every
        // activity from this point on.
        val currentForegroundActivityRefReal = CurrentForegroundActivityRef()
        application.registerActivityLifecycleCallbacks(currentForegroundActivityRefReal)
        CommonModule.currentForegroundActivityRef = currentForegroundActivityRefReal
        CommonModule.flurryKey = flurryKey
        PerformanceUtils.execInColdStart("CommonModule-initYCM") { initYCM() }
        PerformanceUtils.execInColdStart("CommonModule-ConnectivityUtil") {
            // Only DEBUG builds pass true here, while the image loader checks for PRODUCTION. A
            // build type that is neither gets false here and VERBOSE logging there.
            ConnectivityUtils.init(application, app.buildType == AppBuildType.DEBUG)
        }
        PerformanceUtils.execInColdStart("CommonModule-initNetworkUtils") {
            initNetworkUtils(application, networkUtilsConfig)
        }
        PerformanceUtils.execInColdStart("CommonModule-initImageLoader") { initImageLoader() }
        PerformanceUtils.execInColdStart("CommonModule-initConfigs") {
            initConfigs(application)
        }
        // This must come before initAccount, which fetches OathCookieManager.getInstance() and
        // hands it to AccountHelper.
        PerformanceUtils.execInColdStart("CommonModule-OathCookieManager.init") {
            OathCookieManager.init(application)
        }
        PerformanceUtils.execInColdStart("CommonModule-initAccount") {
            initAccount(application, OathCookieManager.getInstance())
        }
        PerformanceUtils.execInColdStart("CommonModule-PrivacyUtils") {
            PrivacyUtils.init(application)
        }
        PerformanceUtils.execInColdStart("CommonModule-initCanvass") {
            initCanvass(canvassConfig)
        }
        PerformanceUtils.execInColdStart("CommonModule-initAds") {
            initAds(ymadBlockedLaunchAppSet)
        }
    }

    /**
     * There is no isInitialized guard here, so each call overwrites app and application and
     * registers one more activity tracker. flurryKey and the network, config, account and ad setup
     * stay untouched.
     */
    @VisibleForTesting
    @TestOnly
    fun initForTest(
        app: NewsApp,
        application: Application,
    ) {
        CommonModule.app = app
        CommonModule.application = application

        val currentForegroundActivityRefReal = CurrentForegroundActivityRef()
        application.registerActivityLifecycleCallbacks(currentForegroundActivityRefReal)
        CommonModule.currentForegroundActivityRef = currentForegroundActivityRefReal
        initImageLoader()
    }

    /**
     * This is the only way to change isTesting.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @TestOnly
    fun setIsTesting(isTesting: Boolean) {
        CommonModule.isTesting = isTesting
    }
}
