/*
 * Loads Taboola ads for one placement, either through the classic SDK unit or through a native API
 * request, as a single article ad or as a stream of ads at spaced list positions. loadAd picks the
 * path: classic ads go through loadClassicAd, sometimes after a short timer so the theme can be
 * re-read, and native ads build a placement list sent by createApiClient. Listener callbacks route
 * each result into handleAdResponse or handleAdFailure. These store ads, progress counts and
 * in-flight queues in AdsServiceFetcher, keyed by fetchKey, so loaders with the same key share
 * that state. A load must set streamInterval and fetchCount before responses arrive, because the
 * response handlers read them.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.client.TaboolaApiClient
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiApp
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiConsent
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiDevice
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiImageSize
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiMobileApp
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiMobileData
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiPlacement
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiPlacementResponse
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiPublisherCustomParams
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiRequestBody
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiResult
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiSource
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiUser
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiView
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaClassicAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaNativeAd
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.utils.TaboolaUtils
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.Ad
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaClassicAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaNativeAd
import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt.isDarkModeThemeEnabled
import com.quatador.mobile.ads.yahooaxidmanager.event.gpp
import com.quatador.mobile.ads.yahooaxidmanager.event.gppSid
import com.quatador.mobile.ads.yahooaxidmanager.event.isGDPR
import com.cyratra.android.TBLClassicUnit
import com.cyratra.android.Taboola
import com.cyratra.android.listeners.TBLClassicListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

/**
 * Constructor flags choose the path: isClassicEnabled is checked before isNativeEnabled, so a
 * loader with both set only loads classic ads; with neither set, loadAd does nothing but return
 * ad.
 */
class TaboolaAdsLoader(
    internal val context: Context,
    private val isClassicEnabled: Boolean = false,
    private val isNativeEnabled: Boolean = false,
    internal val isStreamAd: Boolean = false,
    private val sourceType: String = "",
    private val pageUrl: String = "",
    private val pageType: String = "",
    private val mode: String = "",
    private val taboolaBorderStyle: TaboolaUtils.TaboolaBorderStyle? = null,
    private val placementName: String = "",
    private val placementQueueName: String? = null,
    private val numberOfAdRequest: Int = INITIAL_AD_FETCH_COUNT,
    private val thumbnailSize: Pair<Int?, Int?>? = null,
    private val iconSize: Pair<Int?, Int?>? = null,
    private val sessionId: String = "init",
    private val extraProperties: HashMap<String, String> = HashMap(),
    internal val smAdFetcherOptions: SMAdFetcherOptions? = null,
    private val taboolaEventListener: TaboolaEventListener = TaboolaEventListener()
) : AdsServiceAdapter {
    companion object {
        val TAG: String = TaboolaAdsLoader::class.java.simpleName
        const val INITIAL_AD_FETCH_COUNT: Int = 1
        const val TABOOLA_ARTICLE_FETCH_LIMIT: Int = 3
        const val TABOOLA_STREAM_FETCH_LIMIT: Int = 3
        const val DEFAULT_TABOOLA_BORDER_STYLE_WIDTH: Int = 4
        const val DEFAULT_TABOOLA_BORDER_STYLE_RADIUS: Int = 20
        /**
         * Delay in milliseconds before the deferred classic load that loadAd schedules when the
         * app's night mode is unspecified.
         */
        const val DEFAULT_NIGHT_MODE_WAITED_TIMEOUT: Long = 100L

        /**
         * If any of these keys maps to "optedOut" in the consent record, createApiClient leaves
         * the advertising ID and axid out of the native request; keys that are missing count as
         * not opted out.
         */
        private val consentKeys = listOf(
            "firstPartyAds",
            "crossDeviceMapping",
            "accountMatching",
            "sellPersonalInformation"
        )

    }

    /** Start of Classic Ad Variables */
    private lateinit var tblClassicUnit: TBLClassicUnit
    /** End of Classic Ad Variables */

    private var ad: TaboolaAd? = null

    /**
     * Set by trackAdResponseTime just before a single-ad request, and used to compute the
     * single-ad response time; stays -1 until then.
     */
    private var responseStartTime: Long = -1
    /**
     * Set to the placement plus position before each stream response or failure is handled, and
     * read by telemetry; it is one field, so each new callback overwrites it.
     */
    private var adUnitString: String = ""
    /**
     * Stamped when a stream batch starts; the total-stream timing event is skipped while it is
     * still -1.
     */
    private var requestStartTime: Long = -1
    /**
     * Read once at construction, then refreshed by DarkModeRefreshTask and the activity lifecycle
     * listener; it drives the border color, the DARK_MODE targeting value and how classic stream
     * ads are keyed.
     */
    internal var darkModeEnabled: Boolean = isDarkModeThemeEnabled(context)
    private val articleAdMeta: ArticleAdMeta? = smAdFetcherOptions?.articleAdMeta
    /**
     * Key for all shared AdsServiceFetcher state, e.g. placementName "feed" with no queue name
     * gives "feed", and queue name "feedQ" gives "feedQ".
     */
    internal val fetchKey = if (placementQueueName.isNullOrEmpty()) placementName else placementQueueName
    /**
     * A single map reused by every buildTargetingParams call, so entries written earlier persist
     * into later units.
     */
    private val targetingParams = HashMap<String, String>()
    private var advertisingId = ""
    /**
     * Read once at construction for the opt-out check; createApiClient reads GPP, GDPR and GPP SID
     * fresh from the helper on each call.
     */
    private val consentRecord = SMPrivacyHelper.getPrivacyConsentRecord(context)

    // number of ads to fetch for taboola streams
    internal var fetchCount = 0

    /**
     * Number of list slots between stream ads; the loops step by streamInterval + 1, so start 2
     * and interval 4 give positions 2, 7, 12.
     */
    private var streamInterval: Int = 0
    private var streamCurrentIndex: Int = 0

    /**
     * The advertising ID arrives through a callback, and only for native loaders; until it does,
     * advertisingId is "", and that is what an early request carries.
     */
    init {
        if (isNativeEnabled) {
            AdRequestUtils.getAdvertisingIdInfo(context) { adIdInfo ->
                advertisingId = adIdInfo?.id ?: ""
            }
        }
    }

    /**
     * Returns whatever ad holds when the call ends; ad is assigned only in handleAdResponse, so
     * unless a response handler has already run, this is the previous ad or null.
     */
    override fun loadAd(): TaboolaAd? {
        val currentFetchKey = fetchKey

        if (isClassicEnabled) {
            TaboolaUtils.updateTaboolaPrivacyRegulation()
            // Delay, then re-read dark mode and load the classic ad
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED &&
                AdsServiceFetcher.getTaboolaStreamIntervalMapValues(currentFetchKey) == null
            ) {
                // The IO coroutine only schedules a one-shot Timer; after
                // DEFAULT_NIGHT_MODE_WAITED_TIMEOUT the wrapper runs DarkModeRefreshTask, which
                // re-reads dark mode and calls loadClassicAd, and cancels the timer in finally so
                // its thread ends even if the task throws.
                CoroutineScope(Dispatchers.IO).launch {
                    val timer = Timer()
                    val refreshTask = DarkModeRefreshTask(this@TaboolaAdsLoader)
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            try {
                                refreshTask.run()
                            } finally {
                                timer.cancel()
                            }
                        }
                    }, DEFAULT_NIGHT_MODE_WAITED_TIMEOUT)
                }
            } else {
                loadClassicAd()
            }
        } else if (isNativeEnabled) {
            // Native path: collects one placement per ad wanted and sends them all in one API
            // request.
            val taboolaApiPlacementList = ArrayList<TaboolaApiPlacement>()
            if (isStreamAd) {
                // The stream triple is read as first = starting position, second = interval, third
                // = maximum position; a null triple gives interval 0 and no maximum.
                val streamInfo = AdsServiceFetcher.getTaboolaStreamIntervalMapValues(currentFetchKey)
                streamInterval = streamInfo?.second ?: 0
                val maxPosition = streamInfo?.third ?: 0
                // A current index of -1 means the stream has not started; it is seeded with the
                // configured first position, or 1.
                if (AdsServiceFetcher.getTaboolaStreamCurrentIndex(currentFetchKey) == -1) {
                    AdsServiceFetcher.setTaboolaStreamCurrentIndex(currentFetchKey, streamInfo?.first ?: INITIAL_AD_FETCH_COUNT)
                }
                streamCurrentIndex = AdsServiceFetcher.getTaboolaStreamCurrentIndex(currentFetchKey)
                // At most TABOOLA_STREAM_FETCH_LIMIT ads per batch, e.g. numberOfAdRequest 5 gives
                // 3 and 2 gives 2.
                fetchCount = min(TABOOLA_STREAM_FETCH_LIMIT, numberOfAdRequest)
                var adsInProgressCount = AdsServiceFetcher.getTaboolaNativeStreamAdInProgress(currentFetchKey).size
                // With nothing in flight, stream info present and no ads stored by position yet,
                // only one ad is requested, so the first stream ad can come back on its own.
                if (adsInProgressCount == 0) {
                    val streamAdPositionMap = AdsServiceFetcher.taboolaStreamAdPositionMap[currentFetchKey]
                    if (streamAdPositionMap?.second?.isEmpty() == true && streamInfo != null) fetchCount = 1
                }

                // Requests go out only while the current index is below maxPosition (0 means
                // unlimited) and fewer than fetchCount ads are in flight.
                if ((maxPosition == 0 || AdsServiceFetcher.getTaboolaStreamCurrentIndex(currentFetchKey) < maxPosition) && adsInProgressCount < fetchCount) {
                    var position = streamCurrentIndex

                    requestStartTime = System.currentTimeMillis()
                    // Walks positions from the current index, adding a placement wherever
                    // taboolaStreamAdHasBeenFetched returns true, until enough are in flight or
                    // maxPosition is reached. E.g. index 2, interval 4, max 20, fetchCount 3 and
                    // every check true gives positions 2, 7, 12 and leaves the index at 12; a
                    // position whose check is false is skipped without counting.
                    while (adsInProgressCount < fetchCount && (maxPosition == 0 || position < maxPosition)) {
                        val interval = AdsServiceFetcher.taboolaStreamAdHasBeenFetched(currentFetchKey, position, false)
                        if (interval) {
                            // This local shadows the field, e.g. "feed" + 7 gives "feed7"; it is
                            // built from placementName, not fetchKey.
                            val placementName = placementName + position
                            val thumbnailSize = TaboolaApiImageSize(thumbnailSize?.first, thumbnailSize?.second)
                            val iconSize = TaboolaApiImageSize(iconSize?.first, iconSize?.second)
                            taboolaApiPlacementList.add(TaboolaApiPlacement(placementName, 1, sourceType, thumbnailSize, iconSize))

                            // Queues the position in the same order as the placement list;
                            // onResponse polls this queue to match each returned placement to its
                            // position.
                            AdsServiceFetcher.setTaboolaNativeStreamAdInProgress(currentFetchKey, position)

                            // The shared index advances to the last requested position only when
                            // stream interval info exists.
                            streamInfo?.let { AdsServiceFetcher.setTaboolaStreamCurrentIndex(currentFetchKey, position) }
                            adsInProgressCount++
                        }
                        position += streamInterval + 1
                    }
                    // One request carries the whole batch; it is sent once the guard passes, even
                    // if the loop added no placement.
                    createApiClient(taboolaApiPlacementList).sync()
                }
            } else {
                // Article native path: the progress count is raised with night mode false, and
                // handleAdResponse lowers it using its isNightMode default of false.
                articleAdMeta?.let { AdsServiceFetcher.increaseTaboolaArticleProgressCount(false, it, placementName) }
                trackAdResponseTime()
                val thumbnailSize = TaboolaApiImageSize(thumbnailSize?.first, thumbnailSize?.second)
                val iconSize = TaboolaApiImageSize(iconSize?.first, iconSize?.second)
                taboolaApiPlacementList.add(TaboolaApiPlacement(placementName, 1, sourceType, thumbnailSize, iconSize))
                createApiClient(taboolaApiPlacementList).sync()
            }
        }
        return ad
    }

    /**
     * Border style is encoded as "w:width,c:#color,r:radius"; with no width or radius set and a
     * color of 0xFF112233 this gives "w:4,c:#ff112233,r:20", since Integer.toHexString prints the
     * ARGB int in lowercase without leading zeros.
     */
    private fun buildTargetingParams() : HashMap<String, String> {
        val targetingParams = targetingParams
        taboolaBorderStyle?.let {
            // Chooses the dark or light color id from the style, falling back to the library's
            // default border colors.
            val borderColorId = when (darkModeEnabled) {
                true -> it.colorIdDarkMode ?: R.color.default_taboola_border_style_color_dark
                else -> it.colorId ?: R.color.default_taboola_border_style_color
            }
            targetingParams[TaboolaUtils.TaboolaConstants.BORDER_STYLE.targetingKey] =
                "w:${it.width ?: DEFAULT_TABOOLA_BORDER_STYLE_WIDTH},c:#${Integer.toHexString(ContextCompat.getColor(context, borderColorId))},r:${it.radius ?: DEFAULT_TABOOLA_BORDER_STYLE_RADIUS}"
        }
        // The dark-mode flag is always written as "true" or "false", whether or not a border style
        // is set.
        targetingParams[TaboolaUtils.TaboolaConstants.DARK_MODE.targetingKey] = darkModeEnabled.toString()
        return targetingParams
    }

    /**
     * Builds the request body and response listener for the given placements; the caller starts
     * the request through sync().
     */
    private fun createApiClient(taboolaApiPlacementList: ArrayList<TaboolaApiPlacement>): TaboolaApiClient {

        val consentMap = consentRecord.toMap()

        // True only when none of the consent keys is "optedOut".
        val useAdvertisingId = consentKeys.none { key ->
            consentMap[key] == "optedOut"
        }

        if (!useAdvertisingId) {
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_API_AXID_BLOCK_BY_USER_CONSENT,
                hashMapOf(TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey to fetchKey)
            )
        }

        // When allowed, this can still be "" if the advertising ID callback has not returned yet.
        val adv = if (useAdvertisingId) advertisingId else null

        // The same axid value fills three user fields; it is null when consent blocks it.
        val getAxid = if (useAdvertisingId) AdRequestUtils.getTaboolaAxid else null

        val nw = SMAdManager.getInstance().taboolaApiNetworkPath
        val tuser = TaboolaApiUser(this.sessionId, adv, getAxid, getAxid, getAxid)

        val key = SMAdManager.getInstance().taboolaApiKey
        val site = SMAdManager.getInstance().appSite
        val gpp = SMPrivacyHelper.getPrivacyConsentRecord(context).gpp
        val sharedPreferencesKey = SMPrivacyHelper.getSharedPreferencesKey(context, "IABTCF_TCString")
        val isGDPR = SMPrivacyHelper.getPrivacyConsentRecord(context).isGDPR
        val gppSid = SMPrivacyHelper.getPrivacyConsentRecord(context).gppSid

        val consent = TaboolaApiConsent(isGDPR, sharedPreferencesKey, gpp, gppSid)

        val appBundle = AdRequestUtils.getAppPlayStoreUrl(context)
        val userApp = AdRequestUtils.getAppName(context)
        val userAppVer = SMAdManager.getInstance().appVersion
        val mobApp = TaboolaApiMobileApp(appBundle, userApp, userAppVer)

        val osVersion = Build.VERSION.RELEASE
        val language = AdRequestUtils.getUserLanguage
        val deviceModel = Build.MODEL
        val connectionType = AdRequestUtils.getNetworkType(context)
        val device = TaboolaApiDevice(osVersion, "Android", language, deviceModel, connectionType = connectionType)

        val mobDevice = TaboolaApiMobileData(mobApp, device)
        // The API key and app site must be configured in SMAdManager; the !! operators throw
        // NullPointerException if either is null.
        val app = TaboolaApiApp("MOBILE", key!!, site!!, "CLIENT", mobDevice, consent)

        // View id is the current time in milliseconds as a string, so each request gets a new one.
        val view = TaboolaApiView(System.currentTimeMillis().toString())
        val source = TaboolaApiSource(this.pageType,"", this.pageUrl)

        val pblobString = TaboolaUtils.addPblobString(
            context,
            pageType,
            fetchKey,
            smAdFetcherOptions,
            articleAdMeta = articleAdMeta
        )

        val pubCustomParam = TaboolaApiPublisherCustomParams(pblobString)

        val body = TaboolaApiRequestBody(taboolaApiPlacementList, tuser, app, view, source, pubCustomParam)

        // On error the native in-flight queue for fetchKey is cleared before the failure is
        // reported, so the next loadAd sees nothing in progress and can request those positions
        // again.
        val listener = object: TaboolaApiClient.TaboolaApiServiceResponseListener {
            override fun onError(error: TaboolaAdsServiceError, message: String?) {
                AdsServiceFetcher.getTaboolaNativeStreamAdInProgress(fetchKey).clear()
                handleAdFailure(error.toString())
            }

            override fun onResponse(response: TaboolaApiResult) {
                Log.d(TAG, "Taboola API Result: $response")
                val placements = response.taboolaApiResponse?.placements ?: emptyList()
                val sessionId = response.taboolaApiResponse?.user?.session

                // Same choice as fetchKey: the queue name if set, otherwise the placement name.
                val placementName = if (placementQueueName.isNullOrEmpty()) {
                     placementName
                } else {
                    placementQueueName
                }

                // Stream: each returned placement takes the next queued position in FIFO order,
                // e.g. queue [2, 7, 12] and three placements give positions 2, 7 and 12 with
                // adUnitString "feed2", "feed7" and "feed12"; once the queue is empty, poll
                // returns null and any extra placements are ignored.
                if (isStreamAd) {
                    val adInProgress = AdsServiceFetcher.getTaboolaNativeStreamAdInProgress(fetchKey)
                    if (placements.isNotEmpty()) {
                        for (resp in placements) {
                            val key = adInProgress.poll()
                            key?.let {
                                adUnitString = placementName + it
                                handleAdResponse(positionIndex = it, sessionId = sessionId, resp = resp)
                            }
                        }
                    }
                } else {
                    // Non-stream responses carry no position, so -1 is passed for each placement.
                    for (resp in placements) {
                        handleAdResponse(positionIndex = -1, sessionId = sessionId, resp = resp)
                    }
                }

            }
        }

        return TaboolaApiClient(nw, body, listener)
    }

    /**
     * Builds a classic unit: the page gets the pblob and fetch policy as extra properties, the
     * axid as user id when it is non-empty, and a listener that routes results to the response and
     * failure handlers.
     */
    private fun createClassicUnit(placementName: String, placementQueueName: String?): TBLClassicUnit {
        val classicPage = Taboola.getClassicPage(pageUrl, pageType)
        val placementString = if (placementQueueName.isNullOrEmpty()) {
            placementName
        } else {
            placementQueueName
        }

        val pblobTaboolaConstants = TaboolaUtils.TaboolaConstants.PBLOB.targetingKey
        val pblobString = TaboolaUtils.addPblobString(
            context,
            pageType,
            fetchKey,
            smAdFetcherOptions
        )
        // Writes into the constructor's extraProperties map, so these entries stay there for later
        // units.
        extraProperties[pblobTaboolaConstants] = pblobString
        extraProperties[TaboolaUtils.TaboolaConstants.SET_FETCH_POLICY.targetingKey] = SMAdManager.getInstance().taboolaLoadType.loadingType.toString()

        classicPage.setPageExtraProperties(extraProperties)

        val axid = AdRequestUtils.getTaboolaAxid
        val properties: HashMap<String, String> = HashMap()
        properties[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] = placementString
        properties[TaboolaUtils.TaboolaConstants.AXID.targetingKey] = axid

        if (axid.isNotEmpty()) {
            Log.d(TAG, "Load Taboola Axid event with Axid: $axid")
            classicPage.setUserId(axid)
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_AXID_NOT_EMPTY_EVENT, properties)
        } else {
            Log.d(TAG, "Fail to load Taboola Axid event")
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_AXID_EMPTY_EVENT, properties)
        }

        // For streams, each success or failure consumes one entry from the classic in-flight queue
        // in FIFO order, so callbacks are matched to fetches by arrival order; each entry is
        // (position, night mode at fetch, unit).
        val listener = object: TBLClassicListener() {
            override fun onAdReceiveFail(errorMessage: String?) {
                super.onAdReceiveFail(errorMessage)
                if (isStreamAd) {
                    val adsQueue = AdsServiceFetcher.getTaboolaClassicStreamAdInProgress(fetchKey)
                    if (adsQueue.isNotEmpty()) {
                        adsQueue.poll()?.let {
                            adUnitString = placementString+ it.first
                            handleAdFailure(errorMessage ?: "")
                        }
                    }
                } else {
                    handleAdFailure(errorMessage ?: "")
                }
            }

            override fun onAdReceiveSuccess() {
                super.onAdReceiveSuccess()
                Log.d(TAG, "Taboola ClassicUnit onAdReceiveSuccess")
                if (isStreamAd) {
                    val adsQueue = AdsServiceFetcher.getTaboolaClassicStreamAdInProgress(fetchKey)
                    if (adsQueue.isNotEmpty()) {
                        adsQueue.poll()?.let {
                            adUnitString = placementString + it.first
                            handleAdResponse(positionIndex = it.first, unit = it.third, isNightMode = it.second)
                        }
                    }
                } else {
                    // The non-stream path uses the tblClassicUnit field and the dark-mode value
                    // current at callback time.
                    handleAdResponse(positionIndex = -1, unit = tblClassicUnit, isNightMode = darkModeEnabled)
                }
            }

            // Logs a click event and forwards the click to taboolaEventListener, then returns the
            // SDK's default result.
            @Deprecated("Deprecated in Java")
            override fun onItemClick(
                placementName: String?,
                itemId: String?,
                clickUrl: String?,
                isOrganic: Boolean,
                customData: String?
            ): Boolean {
                TaboolaUtils.logTaboolaTelemetryEvent(
                    TaboolaUtils.TaboolaEvents.TABOOLA_AD_CLICK_EVENT,
                    hashMapOf(TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey to placementName)
                )

                taboolaEventListener.onAdClick(fetchKey, placementName, itemId, clickUrl, isOrganic, customData)

                return super.onItemClick(placementName, itemId, clickUrl, isOrganic, customData)
            }
        }

        return classicPage.build(context, placementName, mode, 1, listener)
    }

    override fun doAdErrorCallback(errorType: AdsServiceAdapter.AdsServiceErrorType, message: String) {
        taboolaEventListener.onAdError(errorType, message)
    }

    /**
     * The ad as Ad casts throw if ad is still null, so this is only called after handleAdResponse
     * has assigned it.
     */
    override fun doAdLoadedCallback() {
        if (articleAdMeta != null) {
            taboolaEventListener.onAdLoaded(ad as Ad, articleAdMeta)
        } else {
            taboolaEventListener.onAdLoaded(ad as Ad)
        }
    }

    /**
     * Stream failures are reported under the last adUnitString; single failures lower the article
     * progress count with the current dark-mode value and report under fetchKey. Both end with a
     * TABOOLA_AD_FETCH_ERROR callback.
     */
    private fun handleAdFailure(errorMessage: String) {
        val eventMap = HashMap<String, String>()

        if (isStreamAd) {
            eventMap[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] = adUnitString
            eventMap[TaboolaUtils.TaboolaConstants.RESULT_MESSAGE.targetingKey] = errorMessage
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_STREAM_AD_REQUEST_FAILED, eventMap)
        } else {
            articleAdMeta?.let { AdsServiceFetcher.decreaseTaboolaArticleProgressCount(darkModeEnabled, it, fetchKey) }
            eventMap[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] = fetchKey
            eventMap[TaboolaUtils.TaboolaConstants.RESULT_MESSAGE.targetingKey] = errorMessage
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_SINGLE_AD_REQUEST_FAILED, eventMap)
        }
        doAdErrorCallback(TaboolaAdsServiceError.TaboolaErrorType.TABOOLA_AD_FETCH_ERROR, errorMessage)
    }

    /**
     * Runs on Dispatchers.Main.immediate, which executes at once when already on the main thread
     * and otherwise posts to it; the stream path registers the lifecycle listener before fetching.
     */
    internal fun loadClassicAd() {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            if (isStreamAd) {
                setupActivityLifecycleListener()
                loadClassicStreamAds()
            } else {
                // The progress count is raised with the dark-mode value at request time; the
                // success path lowers it with the unit's night mode.
                articleAdMeta?.let { AdsServiceFetcher.increaseTaboolaArticleProgressCount(darkModeEnabled, it, placementName) }

                trackAdResponseTime()
                // The field must be assigned before fetchContent, because the non-stream success
                // callback reads tblClassicUnit.
                tblClassicUnit = createClassicUnit(placementName, placementQueueName)
                tblClassicUnit.setUnitExtraProperties(buildTargetingParams())
                tblClassicUnit.fetchContent()
            }
        }
    }

    /**
     * Same batching as the native stream path, but positions are checked against the current dark
     * mode, and each fetched unit is queued with its position and night mode.
     */
    private fun loadClassicStreamAds() {
        val streamInfo = AdsServiceFetcher.getTaboolaStreamIntervalMapValues(fetchKey)
        streamInterval = streamInfo?.second ?: 0
        val maxPosition = streamInfo?.third ?: 0
        if (AdsServiceFetcher.getTaboolaStreamCurrentIndex(fetchKey) == -1) {
            AdsServiceFetcher.setTaboolaStreamCurrentIndex(fetchKey, streamInfo?.first ?: INITIAL_AD_FETCH_COUNT)
        }
        streamCurrentIndex = AdsServiceFetcher.getTaboolaStreamCurrentIndex(fetchKey)
        fetchCount = min(TABOOLA_STREAM_FETCH_LIMIT, numberOfAdRequest)
        var adsInProgressCount = AdsServiceFetcher.getTaboolaClassicStreamAdInProgress(fetchKey).size
        if (adsInProgressCount == 0) {
            val streamAdPositionMap = AdsServiceFetcher.taboolaStreamAdPositionMap[fetchKey]
            if (streamAdPositionMap?.second?.isEmpty() == true && streamInfo != null) fetchCount = 1
        }

        if ((maxPosition == 0 || AdsServiceFetcher.getTaboolaStreamCurrentIndex(fetchKey) < maxPosition) && adsInProgressCount < fetchCount) {
            var position = streamCurrentIndex

            requestStartTime = System.currentTimeMillis()
            while (adsInProgressCount < fetchCount && (maxPosition == 0 || position < maxPosition)) {
                val interval = AdsServiceFetcher.taboolaStreamAdHasBeenFetched(fetchKey, position, darkModeEnabled)
                if (interval) {
                    val key = placementName + position
                    val currentFetchKey = fetchKey
                    // Queue-named units get the queue name plus position, e.g. "feedQ7"; otherwise
                    // the placement key, e.g. "feed7".
                    val adsKey = if (placementQueueName.isNullOrEmpty()) key else (placementQueueName + position)
                    tblClassicUnit = createClassicUnit(key, adsKey)
                    tblClassicUnit.setUnitExtraProperties(buildTargetingParams())
                    // Night mode is captured at fetch time, so the response is stored under the
                    // mode the unit was requested in.
                    val isNightMode = darkModeEnabled
                    val fetchedUnit = tblClassicUnit.fetchContent()
                    // The queued unit is the one the success callback later wraps; tblClassicUnit
                    // is overwritten on each pass, so earlier units remain only in this queue.
                    AdsServiceFetcher.setTaboolaClassicStreamAdInProgress(currentFetchKey, position, isNightMode, fetchedUnit)

                    streamInfo?.let { AdsServiceFetcher.setTaboolaStreamCurrentIndex(currentFetchKey, position) }
                    adsInProgressCount++
                }
                position += streamInterval + 1
            }
        }
    }

    /**
     * Registers a lifecycle listener only when the shared flag check returns true; the listener's
     * onActivityDestroyed clears the flag and unregisters itself.
     */
    private fun setupActivityLifecycleListener() {
        if (AdsServiceFetcher.getHasSetupActivityLifecycleListener(fetchKey, false, true)) {
            val applicationRef: WeakReference<Application> = WeakReference(context.applicationContext as? Application)
            applicationRef.get()?.registerActivityLifecycleCallbacks(TaboolaActivityLifecycleListener(this))
        }
    }

    private fun trackAdResponseTime() {
        responseStartTime = System.currentTimeMillis()
    }

    /**
     * Wraps the result as a classic or native ad, stores it in the shared structure for its mode,
     * fires callbacks and telemetry, and finally lowers the in-progress count for fetchKey.
     */
    private fun handleAdResponse(
        positionIndex: Int,
        unit: TBLClassicUnit? = null,
        isNightMode: Boolean = false,
        sessionId: String? = null,
        resp: TaboolaApiPlacementResponse? = null
    ) {
        val currentFetchKey = fetchKey
        val adToAdd: SMAd
        if (isClassicEnabled) {
            ad = TaboolaClassicAd(context, unit, isNightMode)
            adToAdd = SMTaboolaClassicAd(currentFetchKey, ad as TaboolaClassicAd)
        } else {
            ad = TaboolaNativeAd(resp)
            adToAdd = SMTaboolaNativeAd(currentFetchKey, ad as TaboolaNativeAd)
        }

        if (isStreamAd) {
            // Streams without interval info append to a plain ad queue; with interval info, ads
            // are stored by night mode and position.
            if (AdsServiceFetcher.getTaboolaStreamIntervalMapValues(currentFetchKey) == null) {
                AdsServiceFetcher.addSMAdToAdQueue(currentFetchKey, adToAdd)
            } else {
                AdsServiceFetcher.setTaboolaStreamPositionAdMap(currentFetchKey, isNightMode, positionIndex, adToAdd)
                val tracedPosition = AdsServiceFetcher.getTaboolaStreamRequestPosition(currentFetchKey)
                var adRequestPosition: Int? = null
                // Picks the last traced request position in the range positionIndex + 1 to
                // positionIndex + streamInterval, e.g. index 7, interval 4 and traced [3, 9, 10,
                // 20] give 10; with no match, the ad's own position is used.
                for (position in tracedPosition) {
                    if (position <= positionIndex + streamInterval && positionIndex + 1 <= position) adRequestPosition = position
                }
                val finalAdRequestPosition = adRequestPosition ?: positionIndex

                // ad was assigned just above, so the !! operator cannot fail here.
                taboolaEventListener.onAdLoadedForPosition(finalAdRequestPosition, ad!!)

                val streamAdPositionMap = AdsServiceFetcher.taboolaStreamAdPositionMap[currentFetchKey]
                var streamQueueSize: Int? = null
                if (streamAdPositionMap != null) {
                    streamQueueSize = streamAdPositionMap.second?.size
                }

                // Fires on every response handled once at least one ad is stored by position, not
                // only on the first.
                if (streamQueueSize != null && streamQueueSize >= 1) {
                    taboolaEventListener.onInitialAdFetched(currentFetchKey, sessionId)
                }

                // Send telemetry events for response time of initial ad from stream
                if (streamQueueSize != null && streamQueueSize == 1) {
                    val eventMap = HashMap<String, String>()
                    // Measured from the start of the latest batch, not from the first request ever
                    // made for this key.
                    val adResponseTime = System.currentTimeMillis() - requestStartTime
                    eventMap[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] = adUnitString
                    eventMap[TaboolaUtils.TaboolaConstants.RESPONSE_TIME.targetingKey] = adResponseTime.toString()
                    TaboolaUtils.logTaboolaTelemetryEvent(
                        TaboolaUtils.TaboolaEvents.TABOOLA_FIRST_STREAM_AD_RESPONSE_TIME, eventMap)
                }

                doAdLoadedCallback()

                // Passes fetchCount so the shared refill logic can request more ads from the
                // traced positions.
                AdsServiceFetcher.refillTaboolaStreamAdFromRequestPosition(currentFetchKey, fetchCount)
            }

            // Send telemetry events for response time of total ads from stream
            val queue = AdsServiceFetcher.getAdQueue(currentFetchKey)
            // Total stream time is logged only when the ad queue size equals fetchCount exactly
            // and a batch start time has been recorded.
            if (queue != null && queue.size == fetchCount && requestStartTime != -1L) {
                val eventMap = HashMap<String, String>()
                val adResponseTime = System.currentTimeMillis() - requestStartTime
                eventMap[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] =  adUnitString
                eventMap[TaboolaUtils.TaboolaConstants.NO_OF_ADS_FETCHED.targetingKey] = fetchCount.toString()
                eventMap[TaboolaUtils.TaboolaConstants.RESPONSE_TIME.targetingKey] = adResponseTime.toString()
                TaboolaUtils.logTaboolaTelemetryEvent(
                    TaboolaUtils.TaboolaEvents.TABOOLA_TOTAL_STREAM_AD_RESPONSE_TIME, eventMap)
            }
        } else {
            val eventMap = HashMap<String, String>()
            // Article ads lower the progress count and are stored by night mode; other single ads
            // replace the key's queue with a one-element queue.
            if (articleAdMeta != null) {
                AdsServiceFetcher.decreaseTaboolaArticleProgressCount(isNightMode, articleAdMeta, currentFetchKey)

                AdsServiceFetcher.setTaboolaArticleAdMap(isNightMode, articleAdMeta, currentFetchKey, adToAdd)
            } else {
                val queue = LinkedList<SMAd>()
                queue.add(adToAdd)
                AdsServiceFetcher.setAdQueue(currentFetchKey, queue)
            }

            doAdLoadedCallback()

            // Send telemetry events for response time of single ad
            val adResponseTime = System.currentTimeMillis() - responseStartTime
            eventMap[TaboolaUtils.TaboolaConstants.AD_UNIT_STRING.targetingKey] = currentFetchKey
            eventMap[TaboolaUtils.TaboolaConstants.RESPONSE_TIME.targetingKey] = adResponseTime.toString()
            TaboolaUtils.logTaboolaTelemetryEvent(
                TaboolaUtils.TaboolaEvents.TABOOLA_SINGLE_AD_RESPONSE_TIME, eventMap)
        }
        // Called for every handled response; the failure path does not call it.
        AdsServiceFetcher.decreaseInProgressCount(currentFetchKey)
    }

    /**
     * No-op defaults for subclasses to override. doAdLoadedCallback calls the two-argument
     * onAdLoaded only when articleAdMeta is set, and the one-argument version otherwise.
     */
    open class TaboolaEventListener : AdsServiceAdapter.TaboolaAdsServiceEventListener {
        override fun onAdLoaded(ad: Ad) {}

        open fun onAdLoaded(ad: Ad, articleAdMeta: ArticleAdMeta?) {}

        override fun onAdError(errorType: AdsServiceAdapter.AdsServiceErrorType, message: String) {}

        override fun onAdLoadedForPosition(position: Int, ad: Ad) {}

        override fun onInitialAdFetched(adUnitString: String, sessionId: String?) {}

        open fun onAdClick(adUnitString: String?, placementName: String?, itemId: String?, clickUrl: String?, isOrganic: Boolean, customData: String?) {}
    }
}
