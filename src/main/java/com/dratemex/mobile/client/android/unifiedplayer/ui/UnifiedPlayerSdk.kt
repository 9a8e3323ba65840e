/*
 * A process-wide singleton that sets up a video player SDK in two phases and then configures every
 * player it is handed. `init` checks `siteId` and `devType`, then builds the feature provider and
 * manager, the video config, the analytics logger, the media item provider config and the shared
 * HTTP client. The remaining setup is deferred until remote configuration finishes and
 * `configSetupListener.onComplete` runs. That callback starts OM SDK and PAL, parses the HLS cue
 * prefixes, fills in `PlayerConfig.DEFAULT`, installs `OathAnalyticsPlayerConfigFactory` for new
 * players, and only then notifies the caller's listener. One background `Handler` is shared by
 * every `SnoopyManager` and by the media item provider config.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.annotation.VisibleForTesting

import com.comscore.streaming.StreamingAnalytics
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.comscore.ComscoreExtent
import com.dratemex.mobile.client.android.comscore.SnoopyEmitter
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpLoaderWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalLoaderWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactoryRepository
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.error.ErrorCode
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator
import com.dratemex.mobile.client.android.unifiedplayer.OMSDKInitializer
import com.dratemex.mobile.client.android.unifiedplayer.YahooAxidManagerUtil
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.yahoo.mobile.client.android.BCVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy
import com.yahoo.mobile.client.android.adevtprocessors.AdEventProcessorsInit
import com.yahoo.mobile.client.android.adevtprocessors.processors.VastEventProcessorImpl
import com.yahoo.mobile.client.android.hlslivemidroll.HlsLiveMidrollSingleAdTelemetryProcessorFactory
import com.yahoo.mobile.client.android.pal.RealLoaderWrapper
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import java.util.Locale

import kotlin.jvm.JvmOverloads

/**
 * Reached through `instance`, so all callers share its fields, its handler thread and its one-time
 * setup flag.
 */
class UnifiedPlayerSdk {
    /**
     * Backed by a background-priority thread started in the constructor; every analytics logger
     * and the media item provider config post their work here.
     */
    private val handler: Handler
    private lateinit var context: Application
    private lateinit var oathVideoConfig: OathVideoConfig
    /**
     * Becomes true only inside `configSetupListener.onComplete`, not in `init`, so `isInitialized`
     * reports whether the deferred setup has finished.
     */
    private var initialized = false
    private lateinit var snoopyManager: SnoopyManager
    /**
     * Replaced on every `init` call, so the deferred setup notifies whichever listener was passed
     * most recently.
     */
    private var configListener: UnifiedPlayerSdkConfigListener? = null
    private var siteId: String = ""
    private val mediaItemProviderConfig = SapiMediaItemProviderConfig.getInstance()
    private lateinit var featureProvider: OathFeatureProvider
    /**
     * A public lateinit property: reading it before `init` has reached its construction throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var featureManager: FeatureManager
    private lateinit var adEventProcessorsInit: AdEventProcessorsInit

    /**
     * Stays a no-op loader unless PAL is enabled and `RealLoaderWrapper` is built without an
     * exception; `onComplete` hands whatever value it holds to `PlayerRepository`.
     */
    private var palLoaderWrapper: PalLoaderWrapper = NoOpLoaderWrapper()

    init {
        val handlerThread = HandlerThread("UnifiedPlayerSdk Background",Process.THREAD_PRIORITY_BACKGROUND)
        RandomGenerator()

        // The thread must be started before its looper is read; otherwise `Handler` could not be
        // bound to it.
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Initializes the UnifiedPlayerSdk
     * @param application pass in application instance from Android SDK
     * @param siteId project siteId associated with video config you wish to play
     * @param devType project device type associated with video config you wish to play
     * @param unifiedPlayerSdkConfigListener callback for when the unified player sdk setup is completed
     */
    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun init(application: Application, siteId: String, devType: String, unifiedPlayerSdkConfigListener: UnifiedPlayerSdkConfigListener) {

        Log.e("UnifiedPlayerSdk", "init called")
        this.context = application
        this.configListener = unifiedPlayerSdkConfigListener
        // After the deferred setup has run, a repeat call skips all construction and only confirms
        // completion to the new listener.
        if (!initialized) {
            // One buffer is enough because `failWith` always throws, so at most one reason is ever
            // appended.
            val stringFailure = StringBuffer("Failed to load video with reason: ")
            if (TextUtils.isEmpty(devType)) {
                val errorString = stringFailure.append("Invalid devType: ").append(devType).toString()
                // An empty `devType` throws before `siteId` is checked. The message is "Failed to
                // load video with reason: Invalid devType: " with error code "29". On a first call
                // `snoopyManager` is not yet set, so the lateinit access fails inside
                // `logWarning`, is caught there, and is only written to logcat.
                failWith(siteId, errorString, "29")
            }
            if (TextUtils.isEmpty(siteId)) {
                val errorString = stringFailure.append("Invalid siteId: ").append(siteId).toString()
                failWith(siteId, errorString, "28")
            }
            this.siteId = siteId
//          Yahoo Configuration Setup
            featureProvider = OathFeatureProvider(context.applicationContext, configSetupListener, "vsdk-android", "10.10.3")
            featureManager = FeatureManager(context.applicationContext, featureProvider)
            // Both the current flag value and a lambda are passed; the lambda reads
            // `isCrashManagerEnabled` again each time it is invoked.
            initTopLevelCrashManagerAdapterExceptionHandling(
                    TinyLoggerBase.INSTANCE,
                    featureManager.tinyRateLimitingLoggerConfig,
                    featureManager.isCrashManagerEnabled
            ) { featureManager.isCrashManagerEnabled }
            oathVideoConfig = OathVideoConfig(context.applicationContext, 1, featureManager)
            oathVideoConfig.setAppParameters(siteId, devType)

            val oathVideoAnalyticsConfig = OathVideoAnalyticsConfig.builder()
                    .setAppName(siteId)
                    .setHostName(featureManager.logVideoDirectUrl)
                    .build()
            // From this point `logWarning` can report to the analytics backend. Earlier failures
            // can only reach logcat.
            snoopyManager = SnoopyManager(oathVideoAnalyticsConfig, handler)

            adEventProcessorsInit = AdEventProcessorsInit(context, featureManager, snoopyManager, oathVideoConfig)
            // The shared background handler and the ad event processors are handed to the media
            // item provider config, which later calls reuse.
            mediaItemProviderConfig.init(featureManager, oathVideoConfig, "10.10.3", handler, context.applicationContext.packageName, adEventProcessorsInit)
            mediaItemProviderConfig.setImaSapiBreakFactory(adEventProcessorsInit)

            // Runs after the config singleton is populated, so the client it builds is the one
            // `PlayerRepository` reuses for player requests.
            SapiOkHttp.init(SapiMediaItemProviderConfig.getInstance())
            PlayerRepository.setOkHttpClient(SapiOkHttp.getInstance().client)
            mediaItemProviderConfig.setBucketGroup(BucketGroup.PROD)
            mediaItemProviderConfig.setOathVideoConfig(oathVideoConfig)

            YahooAxidManager.initialize(context, YahooAxidManagerUtil.getYahooAxidConfig())

        } else {
            // The listener is called synchronously here, unlike the first-time path, where it
            // fires later from `onComplete`.
            unifiedPlayerSdkConfigListener.onSetupComplete()
            val existingDebugString = String.format(Locale.US, "VideoSDK already initialized, trying to re-init with siteId=%s, devType=%s", siteId, devType)
            Log.w("UnifiedPlayerSdk", existingDebugString)
        }
    }

    /**
     * Any failure while parsing the prefixes is logged and swallowed, so a malformed configuration
     * value cannot stop the rest of `onComplete`.
     */
    @InternalApi
    private fun initializeHlsExtXDateRangeCuePrefixes() {
        try {
            parseHlsExtXDateRangeCuePrefixes()
        } catch (throwable: Exception) {
            TinyLoggerBase.logE("UnifiedPlayerSdk", "failed initializeHlsExtXDateRangeCuePrefixes", throwable)
        }
    }

    val isInitialized: Boolean
        get() = initialized

    /**
     * `wasOneTimeInitializationInvoked` guards against a second OM SDK start, even if
     * initialization was attempted but did not succeed.
     */
    @InternalApi
    private fun initializeOMSDK() {
        Log.d("UnifiedPlayerSdk", "Initializing OMSDK")
        if(OMSDKInitializer.wasOneTimeInitializationInvoked) {
            Log.d("UnifiedPlayerSdk", "skipping omsdk initialization as it was already attempted")
        } else {
            OMSDKInitializer.INSTANCE.initialize(featureManager, context, siteId, object : InitializeOMSDKCallback() {})
        }
    }

    /**
     * Records PAL state in the media item provider config: `setPal(2)` when the feature is off,
     * `setPal(1)` once the loader is built. If construction throws, `setPal` is not called and the
     * no-op loader stays in place.
     */
    @InternalApi
    private fun initializePal(context: Context) {
        val startTime = System.currentTimeMillis()
        val isPalEnabled = featureManager.isPalAnalyticsEnabled
        if (!isPalEnabled) {
            mediaItemProviderConfig.setPal(2)
        } else {
            try {
                palLoaderWrapper = RealLoaderWrapper(context)
                mediaItemProviderConfig.setPal(1)
            } catch (e: Exception) {
                logWarning(siteId, "$e Unable to load PAL", "40")
                Log.w("UnifiedPlayerSdk", "Unable to load PAL")
            } finally {
                // The elapsed time is logged only on the enabled path, whether or not loading
                // succeeded.
                Log.d("UnifiedPlayerSdk", "init PAL time ms =" + (System.currentTimeMillis() - startTime))
            }
        }
    }

    /**
     * Builds an error code from the fixed parts "C", "S", "0" plus the caller's code, and tags the
     * event "V" with the affected site. Any exception is downgraded to a logcat warning, so
     * callers such as `failWith` still reach their own throw.
     */
    fun logWarning(affectedSiteId: String, reason: String, errorCode: String) {
        try {
            snoopyManager.logWarn(
                    SnoopyManager.ParamBuilder.newInstance()
                            .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                            .withParam(SnoopyManager.Params.SITE, affectedSiteId),
                    ErrorCode.createErrorCode("C", "S", "0", errorCode),
                    reason
            )
        } catch (e: Exception) {
            Log.w("UnifiedPlayerSdk", "error while logging warning to snoopy: " + e)
        }
    }

    @VisibleForTesting
    @InternalApi
    private fun removeAdSessionWrapperInTry(player: VDMSPlayer) {
        try {
            AdSessionWrapperFactoryRepository.removeAdSessionWrapper(player)
        } catch (throwable: Exception) {
            TinyLoggerBase.logE("UnifiedPlayerSdk", "OMSDK not provided", throwable)
        }
    }

    @VisibleForTesting
    @InternalApi
    private fun setOMStatusForDebugging() {
        val OMStatusForDebugging = OMSDKInitializer.INSTANCE.getOMStatus()
        mediaItemProviderConfig.setOm(OMStatusForDebugging)
    }

    @VisibleForTesting
    @InternalApi
    private fun setOathPlayerUiAnalytics(oathVideoAnalyticsConfig: OathVideoAnalyticsConfig?) {
        if (oathVideoAnalyticsConfig == null) {
            PlayerRepository.setPlayerConfigFactory(null)
        } else {
            PlayerRepository.setPlayerConfigFactory(OathAnalyticsPlayerConfigFactory(oathVideoAnalyticsConfig))
        }
    }

    @VisibleForTesting
    @InternalApi
    private fun parseHlsExtXDateRangeCuePrefixes() {
        val hlsDateRangeCuePrefixesString: String = featureManager.hlsExtXDaterangePrefixes
        val hlsExtXDateRangeCuePrefixes: HlsExtXDateRangeCuePrefix = Gson()
            .fromJson(hlsDateRangeCuePrefixesString, HlsExtXDateRangeCuePrefix::class.java)

        // Set the FeatureManager with the parsed cue prefixes
        val hlsExtXDateRangeCuePrefixesMap = hlsExtXDateRangeCuePrefixes.hlsExtXDataRangeCuePrefixes
        featureManager.setParsedHlsExtXDateRangeCuePrefixes(hlsExtXDateRangeCuePrefixesMap)
        Log.d("UnifiedPlayerSdk", "Setting HlsExtXDatRangeCuePrefixes to $hlsExtXDateRangeCuePrefixesMap")
    }

    @VisibleForTesting
    @InternalApi
    private fun getUserAgent(devType: String): String {
        val model = "${Build.VERSION.RELEASE}; ${Build.MODEL}; ${Build.DEVICE}"
        val device = if (devType.contains("tablet")) "" else "Mobile"
        return String.format(featureManager.newSapiUserAgent,model, device)
    }

    @InternalApi
    private fun configureOMSDKonPlayer(player: VDMSPlayer, playerView: View?) {
        // All three conditions are required: the provider setter exists only on `VDMSPlayerImpl`,
        // and an ad session needs a view to attach to.
        if(OMSDKInitializer.INSTANCE.isOMSDKActive() && playerView != null && player is VDMSPlayerImpl) {
            try {
                val omEnabledProvider = IsOMEnabledProviderImpl(featureManager)
                (player as VDMSPlayerImpl).setIsOmEnabledProvider(omEnabledProvider)

                // The provider is set on the player even when OM is disabled for it; only the ad
                // session request depends on `isOMEnabled`.
                if(omEnabledProvider.isOMEnabled) {
                    AdSessionWrapperFactoryRepository.handleAdSessionWrapperRequest(player, playerView)
                }
            } catch (throwable: Exception) {
                TinyLoggerBase.logE("UnifiedPlayerSdk", "error configuringOMSDKonPlayer", throwable)
            }
        }
    }

    @InternalApi
    fun possiblyConfigureComscoreOnPlayer(player: VDMSPlayer) {
        try {
            if (featureManager.isNewComscoreImplEnabled) {
                 // The extent is constructed with the player, and no reference to it is kept here.
                 ComscoreExtent(
                    player,
                    StreamingAnalytics(),
                    object : SnoopyEmitter {
                        override fun logSnoopyWarning(throwable: Throwable) {
                            logWarning(siteId, "$throwable Exception in ComscoreExtent", "40")
                        }
                    })
            }
        } catch (e: Throwable) {
            logWarning(siteId, "$e Unable to load Comscore analytics", "39")
            Log.w("UnifiedPlayerSdk", "Comscore missing", e)
        }
    }

    @VisibleForTesting
    var config: OathVideoConfig
        @VisibleForTesting get() = oathVideoConfig
        @VisibleForTesting set(videoConfig) {
            oathVideoConfig = videoConfig
        }

    @InternalApi
    @Throws(IllegalArgumentException::class)
    fun failWith(siteId: String, reason: String, errorCode: String) {
        logWarning(siteId, reason, errorCode)
        throw IllegalArgumentException(reason)
    }

    /**
     * An inner class, so it reads the outer `handler`, `context`, `featureManager` and
     * `oathVideoConfig` each time a player is configured.
     */
    inner class OathAnalyticsPlayerConfigFactory(private val oathVideoAnalyticsConfig: OathVideoAnalyticsConfig) : PlayerRepository.PlayerConfigFactory {
        /**
         * Holds the most recently created analytics listener; it stays unchanged when the player
         * already had one.
         */
        var oathVideoAnalytics: OathVideoAnalytics? = null
        /**
         * Each listener type is added only if the player does not already carry one, so
         * configuring the same player twice does not duplicate telemetry. A new `SnoopyManager` is
         * built per call on the shared handler.
         */
        override fun onConfigurePlayer(player: VDMSPlayer, playerView: PlayerView) {
            val snoopyManager = SnoopyManager(oathVideoAnalyticsConfig, handler)
            if (!player.telemetryListeners.any { listener -> listener is OathVideoAnalytics }) {
                oathVideoAnalytics = OathVideoAnalytics(oathVideoAnalyticsConfig, null, snoopyManager)
                player.addTelemetryListener(oathVideoAnalytics)
            }
            if (!player.telemetryListeners.any { listener -> listener is BCVideoAnalytics}) {
                player.addTelemetryListener(BCVideoAnalytics())
            }
            if (featureManager.isAnalyticsViaPlayerTelemetry) {
                if (!player.telemetryListeners.any{ listener -> listener is OathVideoAnalyticsCopy}) {
                    player.addTelemetryListener(OathVideoAnalyticsCopy(oathVideoAnalyticsConfig, snoopyManager))
                }
            }

            // Reads the value `onComplete` wrote into the shared default config, the Wi-Fi limit
            // in bits per second.
            player.maxAdsBitRateBps = PlayerConfig.DEFAULT.getExoMaxAdsBitRateBps()

            // Built on every call, but it is used only by the HLS processor below.
            val oathVideoAdProcessor = VastEventProcessorImpl(context, getUserAgent(oathVideoConfig.devType))

            if (OMSDKInitializer.INSTANCE.isOMSDKActive()) {
                configureOMSDKonPlayer(player, playerView)
            }
            // This check reads the flag from `featureProvider`, while `PlayerConfig.DEFAULT` was
            // filled from `featureManager`.
            if (featureProvider.isHlsManifestProcessingEnabled) {
                // processor is kept alive in memory
                try {
                    HlsLiveMidrollSingleAdTelemetryProcessorFactory(player, oathVideoAdProcessor)
                } catch (throwable: Exception) {
                    TinyLoggerBase.logE("UnifiedPlayerSdk", "error initializing HLSProcessor", throwable)
                }
            }
            possiblyConfigureComscoreOnPlayer(player)
            // The view is registered as the ad view provider only when ads are enabled on it.
            if (playerView.isAdEnabled) {
                player.setAdViewProvider(playerView)
            }
            // Pushes the feature manager's and video config's debug text into the view's OPSS
            // panel.
            playerView.initializeOpss(featureManager.isOPSSEnabled)
            playerView.setOPSSPlayerConfigText(featureManager.debugInfo)
            playerView.setOPSSContextConfigText(oathVideoConfig.debugInfo)
        }

        override fun onPlayerRelease(player: VDMSPlayer) {
            if (!OMSDKInitializer.INSTANCE.isOMSDKActive()) {
                return
            }
            removeAdSessionWrapperInTry(player)
        }
    }

    /**
     * Can be invoked more than once. The guard makes the setup run only once, and only after
     * configuration reports finished; calls before that do nothing.
     */
    private val configSetupListener = object : FeatureProvider.ConfigSetupListener {
        override fun onComplete() {
            Log.d("UnifiedPlayerSdk", """
                    UnifiedPlayerSdk onCompleted entered. getFeatureManager().isConfigFinished()=
                    ${featureManager.isConfigFinished} isInitialized= $initialized
                """.trimIndent())
            if (featureManager.isConfigFinished && !initialized) { //then do the setup
                initialized = true

                initializeOMSDK()
                initializePal(context)
                // Must follow `initializePal`, which may replace the no-op wrapper.
                PlayerRepository.setPalLoaderWrapper(palLoaderWrapper)
                // Runs before the player config below reads `parsedHlsExtXDateRangeCuePrefixes`,
                // which this step sets.
                initializeHlsExtXDateRangeCuePrefixes()
                setOMStatusForDebugging()
                val oathVideoAnalyticsConfig = OathVideoAnalyticsConfig.builder()
                        .setAppName(siteId)
                        .setHostName(featureManager.logVideoDirectUrl)
                        .build()
                // From here on, new players pass through `OathAnalyticsPlayerConfigFactory`.
                setOathPlayerUiAnalytics(oathVideoAnalyticsConfig)

                // This is the shared default object, not a copy, so the values written below are
                // seen by every reader of `PlayerConfig.DEFAULT`, including `onConfigurePlayer`.
                val playerConfig =  PlayerConfig.DEFAULT
                playerConfig.hlsManifestExtXDateRangeCuePrefixes = featureManager.parsedHlsExtXDateRangeCuePrefixes
                playerConfig.surfaceWorkaroundDeviceList = featureManager.surfaceWorkaroundDeviceList
                playerConfig.isHlsManifestProcessingEnabled = featureManager.isHlsManifestProcessingEnabled
                playerConfig.allowClosedCaptionFakeTrack = featureManager.getAllowClosedCaptionFakeTrack()
                // Feature values are in kilobits per second and are multiplied by 1000; for
                // example, 1500 kbps becomes 1,500,000 bps.
                playerConfig.exoMaxAdsBitRateBpsWifi = featureManager.wifiMaxBitrateKbpsForAds.times(1000)
                playerConfig.exoMaxAdsBitRateBpsCellular = featureManager.meteredNetworkMaxBitrateKbpsForAds.times(1000)
                // The base ad bitrate takes the Wi-Fi value, not the cellular one.
                playerConfig.exoMaxAdsBitRateBps = featureManager.wifiMaxBitrateKbpsForAds.times(1000)
                playerConfig.warnThresholdForPlaybackReqMs = featureManager.warnThresholdForPlaybackRequestMs
                playerConfig.imaVastLoadTimeOutMs = featureManager.imaVastLoadTimeoutMs
                playerConfig.imaMediaLoadTimeOutMs = featureManager.imaMediaLoadTimeoutMs
                // Notified last, so the caller sees setup complete only after every step above has
                // run.
                configListener?.onSetupComplete()
                Log.d("UnifiedPlayerSdk", "UnifiedPlayerSdk onCompleted finished")
            }
        }
    }

    interface UnifiedPlayerSdkConfigListener {
        fun onSetupComplete()
    }

    companion object {
        const val RandomizedThrottlerBugPercentageBugLimit = 10000
        /**
         * Created when the companion is first accessed, which also starts the background thread.
         */
        private val sharedInstance = UnifiedPlayerSdk()
        val instance: UnifiedPlayerSdk
            get() = sharedInstance
    }
}
