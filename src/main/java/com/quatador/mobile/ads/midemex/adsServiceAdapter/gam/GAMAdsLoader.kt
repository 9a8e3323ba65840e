/*
 * Requests Google Ad Manager banner, edge-to-edge or native ads for one ad unit, optionally
 * running a Prebid header-bidding auction first and putting its targeting into the request. A
 * Builder collects settings, build() creates the loader, and loadAd() assembles the request from
 * privacy, identity, targeting and keyword inputs, merges remote per-unit Prebid settings and
 * picks a path: a self-made AdManagerAdView, an AdLoader that produces one, or a native AdLoader.
 * Results go through doAdLoadedCallback or doAdErrorCallback, which hand them to at most one
 * receiver: the GAMAdLoadListener if set, else the placeholder callback, else the event listener.
 * gamAd, debugInfo, the timing fields and filteredAdSizeList are shared between loadAd and these
 * asynchronous callbacks, so loadAd must run first.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.quatador.mobile.ads.midemex.Global
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter.AdsServiceErrorType
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter.AdsServiceEventListener
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter.AdsServiceLoaderBuilder
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.prebid.Targeting
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.status.GAMAdsServiceError.GAMErrorType
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_AD_CLICKED_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_AD_CLOSE_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_AD_FAILED_TO_LOAD_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_AD_IMPRESSION_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_AD_LOAD_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_LIMITED_AD_REQUEST
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_PLACEHOLDER_EVENT
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_SDK_AD_FETCH_TIME
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GAMEvents.GAM_USER_AGE_UNDER_18
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils.GamAdPlaceholderListener
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.PrebidUtils
import com.quatador.mobile.ads.midemex.analytics.Analytics.PrebidEvents
import com.quatador.mobile.ads.midemex.fetcher.GAMAdLoadListener
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.Ad
import com.quatador.mobile.ads.midemex.models.gam.SMGAMDisplayAd
import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.midemex.ui.AdInstrumentationCallback
import com.quatador.mobile.ads.midemex.utils.CustomTargetingKeys
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import org.json.JSONException
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerParameters
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.AdViewUtils.PbFindSizeListener
import org.prebid.mobile.addendum.PbFindSizeError
import java.io.IOException
import java.util.UUID
import kotlin.math.ceil

/**
 * Instances come only from Builder.build() because the constructor is private; settings are copied
 * from the Builder once, at construction.
 */
class GAMAdsLoader private constructor(builder: Builder) : AdsServiceAdapter {

    private val context = builder.context
    internal val adUnitString = builder.adUnitString
    private val bannerEnabled = builder.isBannerEnabled
    private val nativeEnabled = builder.isNativeEnabled
    private val edgeToEdgeEnabled = builder.isEdgeToEdgeEnabled
    private val adSizeList = builder.adSizeList
    private val gamEventListener = builder.gamEventListener
    private val customTargeting = builder.customTargeting
    /**
     * Reused across loadAd calls; each call rewrites the IABUSPrivacy_String entry before the
     * bundle is attached to the new request.
     */
    private val networkExtras = Bundle()
    private val adUnitQueueName = builder.adUnitQueueName
    private val pageUrl = builder.pageUrl
    /**
     * Narrowed on every loadAd by ANDing with the remote enablePrebid flag and never set back to
     * true, so one remote false turns Prebid off for all later loads by this instance.
     */
    private var headerBiddingEnabled = builder.isHeaderBiddingEnabled
    /**
     * Prebid config id for the banner ad unit; loadAd recomputes it the same way and then replaces
     * it with the remote configId when one exists.
     */
    private var shortAdUnitId = adUnitString.split(*charArrayOf()).last()
    /**
     * Overridden by the remote requestTimeout in loadAd; used both for GAMUtils.prebidTimeout and
     * as the Prebid tmax.
     */
    private var prebidTimeout = builder.prebidTimeout
    private val prebidCreativeLoadTimeout = builder.prebidCreativeLoadTimeout
    /**
     * Overridden by the remote autoRefreshTime; createBannerAdUnit applies it only when it is
     * above 0.
     */
    private var prebidAutoRefreshInterval = builder.prebidAutoRefreshInterval
    internal val pbdDirectLogging = builder.enablePBDDirectLogging
    private val enableGAMAdPlaceholder = builder.enableGAMAdPlaceholder
    private val enableAdLoader = builder.enableAdLoader
    private val appKeywords = builder.appKeywords
    private val appHashTag = builder.appHashTag
    private val placeholderCallback = builder.placeholderCallback
    private val adInstrumentationCallback = builder.adInstrumentationCallback
    /**
     * Created once per loader, so every request and every Prebid analytics event from this
     * instance shares one auction id; it goes to the BannerAdUnit and is copied onto GAMAd.
     */
    val auctionId = UUID.randomUUID().toString()
    /**
     * -1 means no GAM request has been timed yet; logFetchTime logs nothing while it holds -1.
     */
    private var requestStartTime: Long = -1
    /**
     * Same -1 rule for the Prebid fetchDemand call, checked by logPrebidResponse.
     */
    private var prebidRequestStartTime: Long = -1
    /**
     * Assigned in loadAd before any load path runs; isPrebidActive and createBannerAdUnit read it,
     * so calling them before loadAd throws UninitializedPropertyAccessException.
     */
    private lateinit var filteredAdSizeList: Array<AdSize>
    /**
     * Each GAMAd stored here first gets adConfig pointing back at this loader; null is stored as
     * is.
     */
    internal var gamAd: GAMAd? = null
        set(value) { value?.adConfig = this; field = value }

    companion object Companion {
        val TAG: String = ""

        // known supported aspect ratios for creative sizes(Prebid+GAM) to set GAM adSize using the same aspect ratio and screen width
        private val aspectRatios = hashMapOf(
            "" to 1.7777777777777777,
            "" to 1.125,
            "" to 0.5625,
            "" to 0.2916666666666667,
            "" to 0.23036649214659685,
        )
    }

    /**
     * When set, it takes priority over both the placeholder callback and gamEventListener, for
     * load and error results alike.
     */
    private val gamAdLoadListener: GAMAdLoadListener? = builder.gamAdLoadListener

    /**
     * Cleared at the start of each loadAd, filled by recordBidTargeting and doAdLoadedCallback,
     * then attached to gamAd so the bid details travel with the ad.
     */
    private val debugInfo: HashMap<String, String> = HashMap()

    /**
     * No-op listener the Builder uses when adEventListener is never called; it is open, so callers
     * can override only the events they need.
     */
    open class GAMAdsEventListener : AdsServiceEventListener {
        override fun onAdError(errorType: AdsServiceErrorType, message: String) {

        }

        override fun onAdLoaded(ad: Ad) {

        }
    }

    /**
     * Setters that return the Builder can be chained; enableHeaderBidding, the targeting helpers,
     * setAdImpressionCallback, setGAMAdLoadListener and setAppHashtag return Unit and must be
     * called as separate statements.
     */
    class Builder : AdsServiceLoaderBuilder {
        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun isBannerEnabled(isBannerEnabled: Boolean): Builder {
            this.isBannerEnabled = isBannerEnabled
            return this
        }

        fun isEdgeToEdgeEnabled(isEdgeToEdge: Boolean): Builder {
            this.isEdgeToEdgeEnabled = isEdgeToEdge
            return this
        }

        fun isNativeEnabled(isNativeEnabled: Boolean): Builder {
            this.isNativeEnabled = isNativeEnabled
            return this
        }

        fun adEventListener(listener: AdsServiceEventListener): Builder {
            this.gamEventListener = listener
            return this
        }

        fun adUnitQueueName(adQueueConfig: String): Builder {
            this.adUnitQueueName = adQueueConfig
            return this
        }

        fun adUnitString(adUnitString: String): Builder {
            this.adUnitString = adUnitString
            return this
        }

        /**
         * Appends to the size list and keeps duplicates; the loader later filters this list for
         * Prebid and passes it whole to GAM.
         */
        fun enableAdSize(adSize: AdSize): Builder {
            this.adSizeList.add(adSize)
            return this
        }

        fun enableHeaderBidding(enableHeaderBidding: Boolean) {
            this.isHeaderBiddingEnabled = enableHeaderBidding
        }

        /**
         * Appends to any values already under key and creates the list on first use; adding a and
         * then b for one key gives [a, b].
         */
        fun addCustomTargeting(key: String, value: String) {
            if (customTargeting[key] == null)
                customTargeting[key] = ArrayList()
            customTargeting[key]?.add(value)
        }


        fun addCustomTargeting(key: String, values: ArrayList<String>) {
            if (customTargeting[key] == null)
                customTargeting[key] = ArrayList()
            customTargeting[key]?.addAll(values)
        }

        /**
         * Replaces whatever the key held with a single value, unlike addCustomTargeting, which
         * appends.
         */
        fun setCustomTargeting(key: String, value: String) {
            customTargeting[key] = ArrayList()
            customTargeting[key]?.add(value)
        }

        /**
         * Stores the caller's list instance, so later changes to that list show up in the
         * targeting of every following request.
         */
        fun setCustomTargeting(key: String, values: ArrayList<String>) {
            if (customTargeting[key] == null)
                customTargeting[key] = ArrayList()
            customTargeting[key] = values
        }

        fun humanScriptUrl(humanScriptUrl: String): Builder {
            this.humanScriptUrl = humanScriptUrl
            return this
        }

        fun pageUrl(pageUrl: String): Builder {
            this.pageUrl = pageUrl
            return this
        }

        /**
         * Sets enableGAMAdPlaceholder. When it is on, loadAdView passes the view to
         * gamEventListener right after the request, and the final result only removes the
         * placeholder instead of notifying that listener.
         */
        fun getEnableGAMAdPlaceholder(enableGAMAdPlaceholder: Boolean): Builder {
            this.enableGAMAdPlaceholder = enableGAMAdPlaceholder
            return this
        }

        fun setAdImpressionCallback(adInstrumentationCallback: AdInstrumentationCallback?) {
            this.adInstrumentationCallback = adInstrumentationCallback
        }

        fun setGAMAdLoadListener(gamAdLoadListener: GAMAdLoadListener?) {
            this.gamAdLoadListener = gamAdLoadListener
        }

        fun setAppHashtag(appHashtag: String) {
            this.appHashTag = appHashtag
        }

        /**
         * The loader keeps references to adSizeList and customTargeting, so changes to this
         * Builder's collections after build() still reach the loader.
         */
        override fun build(): GAMAdsLoader {
            return GAMAdsLoader(this)
        }

        /**
         * Must be set with context() before build(); the loader reads it during construction, and
         * reading an unset lateinit throws.
         */
        lateinit var context: Context
            private set
        var isBannerEnabled: Boolean = false
            private set
        var isNativeEnabled: Boolean = false
            private set
        var isEdgeToEdgeEnabled: Boolean = false
            private set
        var isHeaderBiddingEnabled = false
            private set
        var prebidAutoRefreshInterval = 0
        var enableGAMAdPlaceholder = false
            private set
        var placeholderCallback: GamAdPlaceholderListener? = null
        var adInstrumentationCallback: AdInstrumentationCallback? = null
            private set
        var gamAdLoadListener: GAMAdLoadListener? = null
            private set
        var adUnitString = ""
            private set
        var adUnitQueueName = ""
            private set
        val adSizeList = ArrayList<AdSize>()
        /**
         * Default Prebid timeout, replaced on each load by the remote requestTimeout when one is
         * present.
         */
        var prebidTimeout = 2000
        /**
         * Creative load timeout passed to GAMUtils.prebidCreativeLoadTimeout; it is a val with no
         * setter, so it can't be changed.
         */
        val prebidCreativeLoadTimeout = 7000
        var gamEventListener: AdsServiceEventListener = GAMAdsEventListener()
            private set
        val customTargeting = HashMap<String, ArrayList<String>>()
        var humanScriptUrl = ""
            private set
        var pageUrl = ""
            private set
        var enablePBDDirectLogging = true
        var enableAdLoader = false
        var appKeywords = ""
        var appHashTag = ""
            private set
    }

    /**
     * Finishes a successful load: records the returned size and response info on gamAd, stretches
     * sizes listed in aspectRatios to the screen, notifies one receiver and logs the fetch time.
     * It reads gamAd, so callers must assign it first.
     */
    override fun doAdLoadedCallback() {
        Log.d(TAG, "doAdLoadedCallback entered")
        val gamAdView = gamAd?.gamAdView
        // A null ad view becomes the string null here. Otherwise only the text before the first
        // underscore is kept, so a value of the form A_B gives A, and that prefix is the
        // aspectRatios key.
        val size = gamAdView?.adSize.toString().split("_")
        val adSize = size.first()
        gamAd?.returnedAdSize = adSize
        gamAd?.gamAdView?.let {
            // The response info is wrapped in a one-element list before toString, so the stored
            // value is bracketed, like [info].
            debugInfo["ad_response"] = arrayListOf(it.responseInfo.toString()).toString()
        }
        gamAd?.debugInfo = debugInfo
        // Only sizes found in aspectRatios are resized; any other size keeps what GAM returned.
        val aspectRatio = aspectRatios[adSize]
        if (aspectRatio != null) {
            gamAdView?.let { adView ->
                try {
                    // Uses the system display metrics, not the view's context. In portrait,
                    // 1080x2400 px at density 2.625 with ratio 0.5625 gives widthDp 411.43 and
                    // height 411.43*0.5625 = 231.43, so AdSize(412, 232).
                    val displayMetrics = Resources.getSystem().displayMetrics
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels
                    val isLandscape = width > height
                    val widthDp = width / displayMetrics.density
                    val heightDp = height / displayMetrics.density
                    // In landscape the height comes from the shorter side: 2400x1080 px at 2.625
                    // gives heightDp 411.43 and height 232, while the width still uses widthDp
                    // 914.29 and becomes 915.
                    val newSizeWidthDp = if (isLandscape) heightDp else widthDp
                    val newSizeHeightDp = newSizeWidthDp * aspectRatio

                    // The width always follows the screen width, the height follows the aspect ratio
                    val newAdSize = AdSize(ceil(widthDp).toInt(), ceil(newSizeHeightDp).toInt())
                    adView.setAdSizes(newAdSize)
                } catch (exception: Exception) {
                    Log.e(TAG, "Failed to resize ad view with error: ${exception.message}")
                }
            }
        }

        val gamAdUnitId = adUnitString
        // Receiver priority: the load listener first, then the placeholder callback when
        // placeholders are on, otherwise gamEventListener.
        if (gamAdLoadListener != null) {
            gamAd?.let {
                gamAdLoadListener.onGAMAdLoaded(SMGAMDisplayAd(gamAdUnitId, it))
                GAMUtils.logGAMTelemetryEvent(GAM_AD_LOAD_EVENT, hashMapOf("adUnitString" to gamAdUnitId, "message" to "gamAdLoadListener: Ad load success"))
            } ?: run {
                gamAdLoadListener?.onGAMAdError(GAMErrorType.GAM_OTHER_ERROR.ordinal, "doAdLoadedCallback: GAM Ad is null")
                GAMUtils.logGAMTelemetryEvent(GAM_AD_FAILED_TO_LOAD_EVENT, hashMapOf("adUnitString" to gamAdUnitId, "message" to "doAdLoadedCallback: GAM Ad is null"))
                logFetchTime()
                return
            }
        } else {
            // With placeholders on, loadAdView has already handed out the view, so success only
            // removes the placeholder; a missing callback is just logged.
            if (enableGAMAdPlaceholder) {
                val gamAdPlaceholderListener = placeholderCallback
                if (gamAdPlaceholderListener != null) {
                    gamAdPlaceholderListener.removePlaceholderView(GAMUtils.GamAdStatus.SUCCESS)
                } else {
                    GAMUtils.logGAMTelemetryEvent(GAM_PLACEHOLDER_EVENT, hashMapOf("adUnitString" to gamAdUnitId, "message" to "doAdLoadedCallback: Placeholder callback is empty"))
                }
            } else {
                // gamAd must be non-null here; the !! throws NullPointerException otherwise.
                gamEventListener.onAdLoaded(gamAd!!)
            }
        }
        // Reached on every path except the early return above, so each delivered result is timed.
        logFetchTime()
    }

    /**
     * Sends a failure to the same single receiver that doAdLoadedCallback would use, without
     * touching gamAd or logging the fetch time.
     */
    override fun doAdErrorCallback(errorType: AdsServiceErrorType, message: String) {
        val gamAdUnitId = adUnitString
        gamAdLoadListener?.let { gamAdLoadCallback ->
            gamAdLoadCallback.onGAMAdError((errorType as GAMErrorType).ordinal, message)
            GAMUtils.logGAMTelemetryEvent(GAM_AD_FAILED_TO_LOAD_EVENT, hashMapOf("adUnitString" to gamAdUnitId, "message" to "gamAdLoadListener: Ad failed to load message: $message errorType: $errorType"))
        } ?: run {
            // With placeholders on, the placeholder is removed with FAILED status and
            // gamEventListener is not told.
            if (enableGAMAdPlaceholder) {
                val gamAdPlaceholderListener = placeholderCallback
                if (gamAdPlaceholderListener != null) {
                    gamAdPlaceholderListener.removePlaceholderView(GAMUtils.GamAdStatus.FAILED)
                } else {
                    GAMUtils.logGAMTelemetryEvent(GAM_PLACEHOLDER_EVENT, hashMapOf("adUnitString" to gamAdUnitId, "message" to "doAdErrorCallback: Placeholder callback is empty"))
                }
            } else {
                gamEventListener.onAdError(errorType, message)
            }
        }
    }

    /**
     * Builds one GAM request and starts the matching load path; results arrive later through the
     * callbacks. If the user is not age compliant, it returns null before building anything and
     * makes no callback.
     */
    @Throws(IOException::class, JSONException::class)
    override fun loadAd(): GAMAd? {
        if (!YahooAxidManager.isAgeCompliant()) {
            Log.d(TAG, "Stop requesting GAM ad cause user age is not compliant")
            GAMUtils.logGAMTelemetryEvent(GAM_USER_AGE_UNDER_18, null)
            return null
        }
        // Writes 0 under gad_has_consent_for_cookies in limited-ad mode and removes the key
        // otherwise, so a value from an earlier limited load does not carry over.
        if (YahooAxidManager.isLimitedAd()) {
            context.getSharedPreferences("gad_has_consent_for_cookies", Context.MODE_PRIVATE).edit().putInt("gad_has_consent_for_cookies", 0).apply()
            Log.d(TAG, "Limited ad is enabled")
            GAMUtils.logGAMTelemetryEvent(GAM_LIMITED_AD_REQUEST, null)
        } else {
            context.getSharedPreferences("gad_has_consent_for_cookies", Context.MODE_PRIVATE).edit().remove("gad_has_consent_for_cookies").apply()
            Log.d(TAG, "Limited ad is disabled")
        }

        // Each load starts with empty debug details, so values from a previous bid don't end up on
        // this ad.
        debugInfo.clear()
        val adRequestBuilder = AdManagerAdRequest.Builder()
        // The publisher-provided id is set only when it is non-null and non-empty.
        YahooAxidManager.getGamPPID()?.takeIf { it.isNotEmpty() }?.let {
            adRequestBuilder.setPublisherProvidedId(it)
        }
        networkExtras.putString("IABUSPrivacy_String", SMPrivacyHelper.getUSPrivacyString(context))
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
        // Every Builder targeting key is sent with all of its values.
        customTargeting.forEach {
            adRequestBuilder.addCustomTargeting(it.key, it.value)
        }
        if (pageUrl.isNotEmpty()) {
            adRequestBuilder.setContentUrl(pageUrl)
        }
        //update keywords for ad request
        val hashtag = customTargeting["hashtag"]?.joinToString(",")
        // Joins the non-empty parts in the order app keywords, app hashtag, hashtag targeting,
        // dropping null and empty ones; news, tag and [a, b] give news,tag,a,b.
        adRequestBuilder.addKeyword(listOf(appKeywords, appHashTag, hashtag).filter { !it.isNullOrEmpty() }.joinToString(","))
        val gamAdRequest = adRequestBuilder.build()

        //Check remote config for prebid config
        val adUnitMap = SMAdManager.getInstance().getRemoteAdUnitConfigMap()
        // Remote settings are keyed by the full ad unit string; without an entry, the Builder
        // values stay as they are.
        val adUnitConfig = adUnitMap[adUnitString]
        shortAdUnitId = adUnitString.split(*charArrayOf()).last()
        if (adUnitConfig != null) {
            // Prebid stays on only when both the Builder and the remote config enable it; a
            // missing enablePrebid counts as false.
            headerBiddingEnabled = (headerBiddingEnabled && (adUnitConfig.enablePrebid ?: false))
            prebidTimeout = adUnitConfig.requestTimeout ?: prebidTimeout
            prebidAutoRefreshInterval = adUnitConfig.autoRefreshTime ?: prebidAutoRefreshInterval
            shortAdUnitId = adUnitConfig.configId ?: shortAdUnitId
        }

        // Adds predefined sizes to adSizeList, which is the Builder's own list, before filtering.
        if (edgeToEdgeEnabled) {
            GAMUtils.addPreDefinedAdSizeForE2ETemplate(adUnitString, adUnitQueueName, adSizeList)
        }

        // Must run before either banner path, because isPrebidActive and createBannerAdUnit read
        // this list.
        filteredAdSizeList = GAMUtils.filterPrebidSupportedAdSizes(adSizeList)

        // Banner and edge-to-edge ads load through an ad view or an AdLoader, otherwise a native ad is requested
        if (bannerEnabled || edgeToEdgeEnabled) {
            // enableAdLoader picks the AdLoader-based path; otherwise this class builds the
            // AdManagerAdView itself.
            if (enableAdLoader) {
                loadAdViewWithAdLoader(gamAdRequest, prebidCreativeLoadTimeout, adUnitString)
            } else {
                loadAdView(gamAdRequest, prebidCreativeLoadTimeout, adUnitString)
            }
        } else if (nativeEnabled) {
            // Native results are reported only through the AdListener below.
            val adLoaderBuilder = AdLoader.Builder(context, adUnitString)
            adLoaderBuilder.forNativeAd { unifiedNativeAd: NativeAd ->
            }

            val adLoader = adLoaderBuilder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.d(TAG, "Fail to load GAM native ad with adUnitId:${adUnitString}, error:${loadAdError}")
                    // Maps the SDK error code to the GAMErrorType with that ordinal when it is in
                    // range: code 2 gives the third constant, and a negative or too-large code
                    // gives GAM_OTHER_ERROR.
                    val errorType: GAMErrorType =
                        if (loadAdError.code in 0 until enumValues<GAMErrorType>().size) {
                            enumValues<GAMErrorType>()[loadAdError.code]
                        } else {
                            GAMErrorType.GAM_OTHER_ERROR
                        }
                    doAdErrorCallback(errorType, loadAdError.message)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.d(TAG, "Successfully load GAM native ad with adUnitId:${adUnitString}")
                    doAdLoadedCallback()
                }
            }).build()
            adLoader.loadAd(gamAdRequest)
        }

        // For loadAdView this is the ad created during this call; the AdLoader and native paths
        // assign gamAd only in later callbacks, so for them it holds whatever was stored before.
        return gamAd
    }


    /**
     * Loads a banner through an AdLoader that creates the AdManagerAdView; with no configured
     * sizes it returns without requesting or reporting anything.
     */
    private fun loadAdViewWithAdLoader(gamAdRequest: AdManagerAdRequest, prebidFetchAdTimeout: Int, adUnitString: String) {
        if (adSizeList.isEmpty()) return
        val adLoaderBuilder = AdLoader.Builder(context, adUnitString)
        // Receives the loaded view. When Prebid is active, AdSizeResolveListener resizes it and
        // completes the load; otherwise the view is stored in gamAd before doAdLoadedCallback
        // reads it.
        adLoaderBuilder.forAdManagerAdView({ adView ->
            if (isPrebidActive()) {
                AdViewUtils.findPrebidCreativeSize(adView, AdSizeResolveListener(adView, this))
            } else {
                gamAd = GAMAd(adView)
                doAdLoadedCallback()
            }
        }, *adSizeList.toTypedArray())
        var adRenderView: AdManagerAdView? = null
        adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdLoaded()   //should be called once ad is rendered in the view
            {
                super.onAdLoaded()
                // This method runs only when enableAdLoader is true, so this handler always stops
                // here, and completion comes from the forAdManagerAdView callback above.
                if (enableAdLoader)
                    return
                val renderView = adRenderView
                if (isPrebidActive() && renderView != null) {
                    // Find the size that corresponds to the added internal creative
                    Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_RENDER_SUCCESS, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
                    AdViewUtils.findPrebidCreativeSize(renderView, object : PbFindSizeListener {
                        override fun success(width: Int, height: Int) {
                            // Set a new size on the adView for proper rendering
                            renderView.setAdSizes(AdSize(width, height))
                            Log.d(TAG, "Successfully set Prebid Ad Size with adUnitId:${adUnitString}")
                            Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_WINNER_SUCCESS, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
                            doAdLoadedCallback()
                        }

                        override fun failure(error: PbFindSizeError) {
                            Log.d(TAG, "Fail to resolve Prebid Ad Size with adUnitId: ${adUnitString}, error:${error}")
                            Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FAILURE, true, true, pbdDirectLogging, adUnitString, null, error.code.toString(), "prebid PbFindSizeError", auctionId)
                            doAdLoadedCallback()
                        }
                    })
                } else {
                    doAdLoadedCallback()
                }

                Log.d(TAG, "Successfully load GAM banner ad with adUnitId:${adUnitString}")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Logged as a Prebid failure only when Prebid is active for this load.
                if (isPrebidActive()) {
                    Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FAILURE, true, true, pbdDirectLogging, adUnitString, null, loadAdError.code.toString(), "GAM LoadAdError", auctionId)
                }

                Log.d(TAG, "Fail to load GAM banner ad with adUnitId:${adUnitString}, error:${loadAdError}, responseInfo:${loadAdError.responseInfo}")
                val errorType: GAMErrorType =
                    if (loadAdError.code in 0 until enumValues<GAMErrorType>().size) {
                        enumValues<GAMErrorType>()[loadAdError.code]
                    } else {
                        GAMErrorType.GAM_OTHER_ERROR
                    }
                // Passes the full error text, not only its message as the native path does.
                doAdErrorCallback(errorType, loadAdError.toString())

            }

            // Click, impression and close are each logged to telemetry and forwarded to the
            // instrumentation callback when one is set.
            override fun onAdClicked() {
                super.onAdClicked()
                GAMUtils.logGAMTelemetryEvent(GAM_AD_CLICKED_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Ad clicked"))
                if (adInstrumentationCallback != null) {
                    adInstrumentationCallback?.onAdClick()
                }
            }

            override fun onAdImpression() {
                super.onAdImpression()
                GAMUtils.logGAMTelemetryEvent(GAM_AD_IMPRESSION_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Impression fired"))
                if (adInstrumentationCallback != null) {
                    adInstrumentationCallback?.onAdImpression()
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                GAMUtils.logGAMTelemetryEvent(GAM_AD_CLOSE_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Ad closed"))
                if (adInstrumentationCallback != null) {
                    adInstrumentationCallback?.onAdClosed()
                }
            }
        })
        val loader = adLoaderBuilder.build()
        // Prebid setup order matters: timeouts, the header and identity ids go to GAMUtils and the
        // request before fetchDemand, and the GAM request is sent only inside its callback, so the
        // bid targeting is already in the request.
        if (isPrebidActive()) {
            GAMUtils.prebidTimeout(prebidTimeout)
            GAMUtils.prebidCreativeLoadTimeout(prebidFetchAdTimeout)
            GAMUtils.setPrebidHeader()
            GAMUtils.getAndSetLiveIntentIds(gamAdRequest)
            GAMUtils.getAndSetLiveRampIds(gamAdRequest)
            GAMUtils.getAndSetLiveRampPairIds(gamAdRequest)
            GAMUtils.getAndSetLiveRampATSIds(gamAdRequest)
            val bannerAdUnit = createBannerAdUnit()
            // Start time for the response-time event in logPrebidResponse.
            prebidRequestStartTime = System.currentTimeMillis()
            Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FETCH_DEMAND, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
            // The callback loads the GAM ad whatever the result code, so a failed auction still
            // ends in a plain GAM request.
            bannerAdUnit.fetchDemand(gamAdRequest) { resultCode ->
                logPrebidResponse(resultCode)
                applyResponsiveTargeting(gamAdRequest)
                recordBidTargeting(gamAdRequest)
                // GAM timing starts after the auction, so the logged fetch time excludes Prebid.
                requestStartTime = System.currentTimeMillis()
                loader.loadAd(gamAdRequest)
            }
        } else {
            requestStartTime = System.currentTimeMillis()
            loader.loadAd(gamAdRequest)
        }
        Log.d(TAG, "loadAdViewWithAdLoader ad requested")
    }

    /**
     * Builds and configures an AdManagerAdView, starts its request and stores it in gamAd right
     * away so loadAd can return it; reports GAM_CONFIG_ERROR when no sizes are configured.
     */
    private fun GAMAdsLoader.loadAdView (
        gamAdRequest: AdManagerAdRequest,
        prebidCreativeLoadTimeout: Int,
        gamAdUnitId: String
    ) {
        var adRenderView: AdManagerAdView? = null
        if (adSizeList.isNotEmpty()) {
            adRenderView = AdManagerAdView(context)
            adRenderView.adUnitId = gamAdUnitId
            adRenderView.setAdSizes(*adSizeList.toTypedArray())
            adRenderView.adListener = object : AdListener() {
                override fun onAdLoaded()   //should be called once ad is rendered in the view
                {
                    super.onAdLoaded()
                    // This path runs only with enableAdLoader off, so the handler continues.
                    if (enableAdLoader)
                        return
                    val renderView = adRenderView
                    // When Prebid is active, the rendered creative's size is looked up; the view
                    // is resized on success, and the ad is delivered on failure as well.
                    if (isPrebidActive() && renderView != null) {
                        // Check if Prebid rendering was successful
                        Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_RENDER_SUCCESS, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
                        AdViewUtils.findPrebidCreativeSize(renderView, object : PbFindSizeListener {
                            override fun success(width: Int, height: Int) {
                                // Set a new size on the adView for proper rendering
                                renderView.setAdSizes(AdSize(width, height))
                                Log.d(TAG, "Successfully set Prebid Ad Size with adUnitId:${adUnitString}")
                                Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_WINNER_SUCCESS, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
                                doAdLoadedCallback()
                            }

                            override fun failure(error: PbFindSizeError) {
                                Log.d(TAG, "Fail to resolve Prebid Ad Size with adUnitId: ${adUnitString}, error:${error}")
                                Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FAILURE, true, true, pbdDirectLogging, adUnitString, null, error.code.toString(), "prebid PbFindSizeError", auctionId)
                                doAdLoadedCallback()
                            }
                        })
                    } else {
                        doAdLoadedCallback()
                    }

                    Log.d(TAG, "Successfully load GAM banner ad with adUnitId:${adUnitString}")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    if (isPrebidActive()) {
                        Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FAILURE, true, true, pbdDirectLogging, adUnitString, null, loadAdError.code.toString(), "GAM LoadAdError", auctionId)
                    }

                    Log.d(TAG, "Fail to load GAM banner ad with adUnitId:${adUnitString}, error:${loadAdError}, responseInfo:${loadAdError.responseInfo}")
                    // Same code-to-enum mapping as in the other load paths.
                    val errorType: GAMErrorType =
                        if (loadAdError.code in 0 until enumValues<GAMErrorType>().size) {
                            enumValues<GAMErrorType>()[loadAdError.code]
                        } else {
                            GAMErrorType.GAM_OTHER_ERROR
                        }
                    doAdErrorCallback(errorType, loadAdError.toString())

                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    GAMUtils.logGAMTelemetryEvent(GAM_AD_CLICKED_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Ad clicked"))
                    if (adInstrumentationCallback != null) {
                        adInstrumentationCallback?.onAdClick()
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    GAMUtils.logGAMTelemetryEvent(GAM_AD_IMPRESSION_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Impression fired"))
                    if (adInstrumentationCallback != null) {
                        adInstrumentationCallback?.onAdImpression()
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    GAMUtils.logGAMTelemetryEvent(GAM_AD_CLOSE_EVENT, hashMapOf("adUnitString" to adUnitString, "message" to "Ad closed"))
                    if (adInstrumentationCallback != null) {
                        adInstrumentationCallback?.onAdClosed()
                    }
                }
            }

            // Same Prebid setup as the AdLoader path; the view's request waits for the fetchDemand
            // callback so the bid targeting is in place.
            if (isPrebidActive()) {
                GAMUtils.prebidTimeout(prebidTimeout)
                GAMUtils.prebidCreativeLoadTimeout(prebidCreativeLoadTimeout)
                GAMUtils.setPrebidHeader()
                GAMUtils.getAndSetLiveIntentIds(gamAdRequest)
                GAMUtils.getAndSetLiveRampIds(gamAdRequest)
                GAMUtils.getAndSetLiveRampPairIds(gamAdRequest)
                GAMUtils.getAndSetLiveRampATSIds(gamAdRequest)
                val bannerAdUnit = createBannerAdUnit()
                prebidRequestStartTime = System.currentTimeMillis()
                Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FETCH_DEMAND, true, true, pbdDirectLogging, adUnitString, null, null, null, auctionId)
                bannerAdUnit.fetchDemand(gamAdRequest) { resultCode ->
                    logPrebidResponse(resultCode)
                    applyResponsiveTargeting(gamAdRequest)
                    recordBidTargeting(gamAdRequest)
                    adRenderView?.loadAd(gamAdRequest)
                }
            } else {
                requestStartTime = System.currentTimeMillis()
                adRenderView.loadAd(gamAdRequest)
            }
            Log.d(TAG, "loadAdView ad requested")
        }
        // gamAd is set as soon as the request starts, before any load callback. With placeholders
        // on, gamEventListener gets the view now, and the later doAdLoadedCallback only removes
        // the placeholder.
        if (adRenderView != null) {
            gamAd = GAMAd(adRenderView)
            // The auction id is copied only when Prebid is active.
            if (isPrebidActive()) gamAd?.auctionId = auctionId
            if (enableGAMAdPlaceholder)
                gamAd?.let { gamEventListener.onAdLoaded(it) }

        } else {
            doAdErrorCallback(GAMErrorType.GAM_CONFIG_ERROR, "GAM config error")
        }

    }

    /**
     * All three must hold: at least one Prebid-supported size, header bidding still on after the
     * remote merge, and the Prebid initialized flag set. It is checked again on each call, so the
     * answer can change between request and callback if that flag changes.
     */
    private fun isPrebidActive(): Boolean {
        return (filteredAdSizeList.isNotEmpty() && headerBiddingEnabled && PrebidUtils.isPrebidInitialized.get())
    }

    /**
     * Builds the Prebid banner unit from filteredAdSizeList: the first size is primary and the
     * rest are added, so [320x50, 300x250] gives primary 320x50 plus 300x250. Callers reach it
     * only when isPrebidActive is true, so the list is non-empty.
     */
    @Throws(JSONException::class)
    private fun createBannerAdUnit(): BannerAdUnit {
        val bannerAdUnit = BannerAdUnit(shortAdUnitId, filteredAdSizeList[0].width, filteredAdSizeList[0].height)
        // Auto-refresh is set only for positive intervals; the default of 0 leaves it unset.
        if (prebidAutoRefreshInterval > 0) {
            bannerAdUnit.setAutoRefreshInterval(prebidAutoRefreshInterval)
        }
        Targeting.setAuctionId(bannerAdUnit, auctionId)
        Targeting.setTmax(bannerAdUnit, prebidTimeout)

        // Builder targeting is passed to Prebid as well as to GAM.
        GAMUtils.prebidSetKvPassThrough(bannerAdUnit, this.customTargeting)
        for (i in 1 until filteredAdSizeList.size) {
            bannerAdUnit.addAdditionalSize(filteredAdSizeList[i].width, filteredAdSizeList[i].height)
        }
        val parameters = BannerParameters()
        // Declares MRAID 3 and OMID 1 support for the banner.
        parameters.api = listOf(Signals.Api.MRAID_3, Signals.Api.OMID_1)
        bannerAdUnit.bannerParameters = parameters
        return bannerAdUnit
    }

    /**
     * Logs the response time only when the fetch was timed (a start of 1000 ms and a current time
     * of 1350 ms give 350), then always logs a success or failure event with the result code's
     * ordinal and name.
     */
    private fun logPrebidResponse(resultCode: ResultCode) {
        if (prebidRequestStartTime != -1L) {
            val responseTime = System.currentTimeMillis() - prebidRequestStartTime
            Log.d(TAG, "prebid sdk response time for adunit - $adUnitString: $responseTime")
            Global.shared.analytics.logPreBidEvent(PrebidEvents.PREBID_FETCH_RESPONSE_TIME, true, true, pbdDirectLogging, adUnitString, responseTime.toString(), resultCode.ordinal.toString(), resultCode.name, auctionId)
        }
        val event = if (resultCode == ResultCode.SUCCESS) PrebidEvents.PREBID_FETCH_RESPONSE else PrebidEvents.PREBID_FETCH_RESPONSE_FAIL
        Global.shared.analytics.logPreBidEvent(event, true, true, pbdDirectLogging, adUnitString, null, resultCode.ordinal.toString(), resultCode.name, auctionId)

    }

    /**
     * Adds hb_responsive=1, plus hb_prefers_color_scheme=dark in dark mode, only when the hb_size
     * read from the request targeting equals the literal compared below; a missing hb_size adds
     * nothing.
     */
    private fun applyResponsiveTargeting(gamAdRequest: AdManagerAdRequest) {
        val bundle = gamAdRequest.customTargeting
        val hbSize = bundle.getString("hb_size")
        if (hbSize != null && hbSize == "") {
            bundle.putString("hb_responsive", "1")
            if (MiscUtilsKt.isDarkModeThemeEnabled(context)) {
                bundle.putString("hb_prefers_color_scheme", "dark")
            }
        }
    }

    /**
     * Copies the cobrand targeting and the hb_crid, hb_adid, hb_bidder and hb_adomain values from
     * the request into debugInfo, skipping missing keys; doAdLoadedCallback later attaches
     * debugInfo to gamAd.
     */
    private fun recordBidTargeting(gamAdRequest: AdManagerAdRequest) {
        val cobrandCustomTargetingKey = CustomTargetingKeys.COBRAND.targetingKey
        customTargeting[cobrandCustomTargetingKey]?.let {
            debugInfo[CustomTargetingKeys.COBRAND.targetingKey!!] = it.toString()
        }
        for (key in listOf("hb_crid", "hb_adid", "hb_bidder", "hb_adomain")) {
            val targetingValue: String? = gamAdRequest.customTargeting.getString(key)
            targetingValue?.let { debugInfo[key] = it }
        }
    }

    /**
     * Logs the GAM fetch time with Prebid, limited-ad and identity flags, and nothing while
     * requestStartTime is -1; the flags are read when this runs, not when the request was made.
     */
    private fun logFetchTime() {
        if (requestStartTime != -1L) {
            val responseTime = System.currentTimeMillis() - requestStartTime
            Log.d(TAG, "Fetch response time for adunit - $adUnitString: $responseTime")
            val prebidEnabledMessage = hashMapOf(
                "time" to responseTime.toString(),
                "adUnitString" to adUnitString,
                "prebidEnabled" to headerBiddingEnabled.toString(),
                "prebidActive" to isPrebidActive().toString(),
                "limitedAd" to YahooAxidManager.isLimitedAd().toString(),
                "liveIntentEnabled" to SMAdManager.getInstance().getEnableLiveIntent().toString(),
                "liveRampEnabled" to SMAdManager.getInstance().getEnableLiveRamp().toString()
            )
            GAMUtils.logGAMTelemetryEvent(GAM_SDK_AD_FETCH_TIME, prebidEnabledMessage)

        }
    }
}
