/*
 * Wraps the Verizon Ads SDK in a singleton that sets the SDK up from a remote config flag and then
 * loads interstitial and inline ads on request. init should run before any loader, because it
 * replaces the enable flag; when the flag is off, each loader stops before touching the SDK. Every
 * loader builds an SDK factory whose callbacks post results through uiHandler, so caller listeners
 * run on the main thread. Consent data is sent to the SDK at init and again on each consent
 * change, and the suspend banner loader adapts the same listener flow to a coroutine.
 */
package com.yahoo.mobile.client.android.newsabu.ads.vads

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.verizon.ads.ErrorInfo
import com.verizon.ads.VASAds
import com.verizon.ads.edition.StandardEdition
import com.verizon.ads.inlineplacement.AdSize
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.verizon.ads.inlineplacement.InlineAdView
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.share.logging.Log
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object VerizonAdsManager {
    private const val TAG = "VerizonAdsManager"
    private const val DEBUG = false
    private const val SDK_SHARE_AD_ID_ENABLED = true
    private const val SDK_SHARE_APP_ID_ENABLED = true
    private const val SDK_LOCATION_ENABLED = false
    private const val SDK_IS_COPPA = false
    private const val BANNER_AD_WIDTH = 300
    private const val BANNER_AD_HEIGHT = 50
    private const val RECTANGLE_AD_WIDTH = 300
    private const val RECTANGLE_AD_HEIGHT = 250

    /**
     * Handler on the main looper shared by all loaders; posting through it moves listener calls
     * onto the main thread whichever thread the SDK callback arrived on.
     */
    internal val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Starts true, so loaders called before init go ahead; init overwrites it with the config
     * value.
     */
    private var isEnabled = true

    @JvmStatic
    fun init(application: Application, siteId: String) {
        val appConfig = ConfigManager.getInstance(application).appConfig
        // A missing enable_MMSDK key reads as false, which turns ads off and skips all SDK setup
        // below.
        isEnabled = appConfig.getBoolean("enable_MMSDK", false)
        printDebugInformation(application)
        if (!isEnabled) {
            Log.d(TAG, "Verizon Ads disabled")
            return
        }
        // The global options after this line are set only once the SDK has been initialized with
        // the site id.
        StandardEdition.initialize(application, siteId)

        // Set additional global configuration options.
        VASAds.setLocationEnabled(SDK_LOCATION_ENABLED)
        VASAds.setCoppa(SDK_IS_COPPA)

        // Indicates whether or not to share the Advertiser ID with 3P demand partners
        // Note: Advertiser ID may be used for Cross App Tracking and Behavioral Targeting.
        VASAds.setShareAdvertiserIdEnabled(SDK_SHARE_AD_ID_ENABLED)

        // Indicates whether or not to share the Application ID with 3P demand partners.
        VASAds.setShareApplicationIdEnabled(SDK_SHARE_APP_ID_ENABLED)

        // The current record is pushed at once so the SDK holds privacy data before any consent
        // change arrives; the listener then keeps it in step.
        val privacyManager: IPrivacyTrapsManager = PrivacyTrapsManager.with(application)
        val consentRecord = privacyManager.currentConsentRecord
        VASAds.setPrivacyData(consentRecord.toPrivacyData())
        privacyManager.registerConsentListener(object : IAnyAccountConsentListener {
            override fun onConsentChanged(consentRecord: ConsentRecord) {
                VASAds.setPrivacyData(consentRecord.toPrivacyData())
            }
        })
    }

    /**
     * A null receiver gives a null consent map, so the gdpr entry is left out and ccpa maps
     * us_privacy to null. For a record whose map holds iab "abc" and no iabCCPA, the result has
     * gdpr.consentMap.iab "abc" and ccpa.us_privacy null.
     */
    private fun ConsentRecord?.toPrivacyData(): Map<String, Any> {
        val gdprConsent = this?.toMap()
        val privacyData: MutableMap<String, Any> = HashMap()
        // gdpr is added only for a non-empty iab string; a missing key or empty string leaves it
        // out entirely.
        if (!gdprConsent?.get("iab").isNullOrEmpty()) {
            privacyData["gdpr"] = mapOf(
                    "consentMap" to mapOf(
                            "iab" to gdprConsent?.get("iab")
                    )
            )
        }
        // ccpa is always added, even when the iabCCPA value is null.
        privacyData["ccpa"] = mapOf(
                "us_privacy" to gdprConsent?.get("iabCCPA")
        )
        return privacyData
    }

    private fun printDebugInformation(application: Application) {
    }

    /**
     * When disabled this returns without calling any listener method. Loaded and error results
     * arrive on the main thread, and the lambda handed to BaseInterstitialAdListener forwards the
     * close event to onInterstitialAdClosed, also on the main thread.
     */
    @JvmStatic
    fun getInterstitialAd(context: Context, placementId: String, listener: InterstitialAdLoadedListener) {
        if (!isEnabled) return

        val interstitialAdFactory =
                InterstitialAdFactory(context, placementId, object : InterstitialAdFactory.InterstitialAdFactoryListener {
                    /**
                     * This method is invoked when the ad object is successfully loaded.
                     */
                    override fun onLoaded(
                            factory: InterstitialAdFactory?,
                            interstitialAd: InterstitialAd?
                    ) {
                        // A null ad is only logged; the listener hears neither loaded nor error,
                        // so the caller gets no result for this load.
                        if (interstitialAd == null) {
                            printAdLoadError(context, "VerizonAd(interstitial) onLoaded: null")
                            return
                        }
                        uiHandler.post { listener.onInterstitialAdLoaded(interstitialAd) }
                    }

                    /**
                     * This method is invoked if and when the ad object encounters an error during load.
                     */
                    override fun onError(factory: InterstitialAdFactory?, errorInfo: ErrorInfo?) {
                        printAdLoadError(context, "VerizonAd(interstitial) onError: $errorInfo")
                        uiHandler.post { listener.onInterstitialAdError() }
                    }
                })
        debug("Start fetching Interstitial[$placementId]")
        interstitialAdFactory.load(BaseInterstitialAdListener {
            uiHandler.post { listener.onInterstitialAdClosed() }
        })
    }

    /**
     * Resumes with the loaded view or throws RuntimeException, on the main thread since the
     * listener callbacks are posted through uiHandler. When ads are off it throws at once instead
     * of returning. A null view from the SDK leaves the coroutine suspended until it is cancelled.
     */
    suspend fun getBannerAd(context: Context, placementId: String): View =
            suspendCancellableCoroutine { continuation ->
                if (!isEnabled()) {
                    continuation.resumeWithException(RuntimeException("Verizon ads disabled"))
                } else {
                    getInlineAdFactory(
                            context,
                            placementId,
                            getAdSizes(BANNER_AD_WIDTH, BANNER_AD_HEIGHT),
                            object : InlineAdLoadedListener {
                                override fun onInlineAdLoaded(inlineAdView: View) {
                                    continuation.resume(inlineAdView)
                                }

                                override fun onInlineAdError() {
                                    continuation.resumeWithException(RuntimeException("inline ad error"))
                                }
                            }
                    ).apply {
                        debug("Start fetching Banner[$placementId]")
                        load(BaseInlineAdListener())
                        // Stop the pending load when the caller is cancelled
                        continuation.invokeOnCancellation {
                            debug("cancel fetching Banner[$placementId]")
                            setListener(null)
                            abortLoad()
                        }
                    }
                }
            }

    /**
     * The banner for Java callers: the listener hears the loaded view or the error, on the main
     * thread. When ads are off this returns null and the listener is not called.
     */
    @JvmStatic
    fun getBannerAd(context: Context, placementId: String, listener: InlineAdLoadedListener): InlineAdFactory? {
        if (!isEnabled) return null
        val inlineAdFactory = getInlineAdFactory(
                context,
                placementId,
                getAdSizes(BANNER_AD_WIDTH, BANNER_AD_HEIGHT),
                listener
        )
        debug("Start fetching Banner[$placementId]")
        inlineAdFactory.load(BaseInlineAdListener())
        return inlineAdFactory
    }

    /**
     * Same flow as the Java banner loader but requests a 300 by 250 size; returns null without
     * calling the listener when ads are off, otherwise the factory doing the load.
     */
    @JvmStatic
    fun getRectangleAd(context: Context, placementId: String, listener: InlineAdLoadedListener): InlineAdFactory? {
        if (!isEnabled) return null

        val inlineAdFactory = getInlineAdFactory(
                context,
                placementId,
                getAdSizes(RECTANGLE_AD_WIDTH, RECTANGLE_AD_HEIGHT),
                listener
        )
        debug("Start fetching Rectangle[$placementId]")
        inlineAdFactory.load(BaseInlineAdListener())
        return inlineAdFactory
    }

    /**
     * Only builds the factory; load must be called on it afterwards, as each caller does right
     * away.
     */
    private fun getInlineAdFactory(context: Context, placementId: String, adSizes: List<AdSize>,
                                   listener: InlineAdLoadedListener): InlineAdFactory {
        return InlineAdFactory(context, placementId, adSizes, object : InlineAdFactory.InlineAdFactoryListener {
            /**
             * This method is invoked when the ad object is successfully loaded.
             */
            override fun onLoaded(inlineAdFactory: InlineAdFactory?, inlineAdView: InlineAdView?) {
                // A null view is only logged, so the caller's listener is never called for this
                // load.
                if (inlineAdView == null) {
                    printAdLoadError(context, "VerizonAd(inline:$placementId) onLoaded: null")
                    return
                }
                uiHandler.post { listener.onInlineAdLoaded(inlineAdView) }
            }

            /**
             * This method is invoked if and when the ad object encounters an error during load.
             */
            override fun onError(inlineAdFactory: InlineAdFactory?, errorInfo: ErrorInfo?) {
                printAdLoadError(context, "VerizonAd(inline:$placementId) onError: $errorInfo")
                uiHandler.post { listener.onInlineAdError() }
            }
        })
    }

    /**
     * Only InlineAdView instances are destroyed; any other view passed in is ignored.
     */
    @JvmStatic
    fun destroyAdView(view: View) {
        if (view is InlineAdView) {
            view.destroy()
        }
    }

    /**
     * A one-element list, so the SDK is offered exactly this width and height.
     */
    private fun getAdSizes(width: Int, height: Int): List<AdSize> {
        return listOf(AdSize(width, height))
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return isEnabled
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * Always logs the message at error level; when DEBUG is true it also shows a toast, posted to
     * the main thread.
     */
    internal fun printAdLoadError(context: Context, message: String) {
        if (DEBUG) {
            Log.e(TAG, message)
            uiHandler.post {
                Toast.makeText(
                        context,
                        message,
                        Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Log.e(TAG, message)
        }
    }

    /**
     * Listener used to receive ad events from Verizon Ads ad load.
     */
    interface InlineAdLoadedListener {
        /**
         * Called on the main thread with the loaded view; the view is an InlineAdView, which
         * destroyAdView can release.
         */
        fun onInlineAdLoaded(inlineAdView: View)
        fun onInlineAdError()
    }

    /**
     * Listener used to receive ad events from Verizon Ads ad load.
     */
    interface InterstitialAdLoadedListener {
        /**
         * All three callbacks are posted to the main thread; closed comes from the load-time
         * interaction listener, not from the factory.
         */
        fun onInterstitialAdLoaded(interstitialAd: InterstitialAd)
        fun onInterstitialAdError()
        fun onInterstitialAdClosed()
    }
}
