/*
 * Gathers the helpers the GAM ad adapter uses to set up and fill ad requests. It reads per-ad-unit
 * format and template support from SMAdManager, and keeps two per-ad-unit caches of targeting
 * values that live in this singleton. prepareGamInit starts the mobile ads SDK, YahooAxidManager
 * and, if enabled, the Prebid SDK, each in its own IO coroutine. The getAndSet* methods copy ids
 * from YahooAxidManager into Prebid's TargetingParams and into an AdManagerAdRequest's custom
 * targeting, and setPrebidHeader turns the current axids into a Cookie header for Prebid. The rest
 * picks ad sizes for edge-to-edge templates, filters sizes for Prebid, logs telemetry and reads
 * JSON assets.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.prebid.PrivacyReg
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.prebid.Targeting
import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.gam.LiveIntentFeatureConfig
import com.quatador.mobile.ads.midemex.models.gam.LiveRampFeatureConfig
import com.quatador.mobile.ads.midemex.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.midemex.utils.AdInstrumentationForGam
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils
import com.quatador.mobile.ads.midemex.utils.CustomTargetingKeys
import com.quatador.mobile.ads.midemex.utils.MiscUtils
import com.quatador.mobile.ads.midemex.utils.PageContextCustomsParams
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooFeatureConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidListener
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import com.quatador.mobile.analytics.OathAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.ExternalUserId
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import java.util.concurrent.ConcurrentHashMap

object GAMUtils {

    @JvmField val logTag: String = GAMUtils::class.java.simpleName
    const val AD_UNIT_STRING = "adUnitString"
    const val PREBID_ENABLED_KEY_STRING = "prebidEnabled"
    const val PREBID_ACTIVE_KEY_STRING = "prebidActive"
    const val LIVE_RAMP_KEY_STRING = "liveRampEnabled"
    const val LIVE_INTENT_KEY_STRING = "liveIntentEnabled"
    const val MESSAGE = "message"
    const val CANNED_AD_RESPONSE = "cannedAdResponse"
    const val SLOT_ID = "slotId"
    const val AD_MARKUP = "adMarkup"
    const val TIME_KEY_STRING: String = "time"
    const val LIMITED_AD_KEY_STRING: String = "limitedAd"
    /**
     * Instrumentation targeting per ad unit string, filled lazily by
     * getGamAdInstrumentationCustomTargeting. No code in this object removes entries, so a built
     * map is reused for the life of the process.
     */
    private val instrumentationTargetingCache: ConcurrentHashMap<String, ConcurrentHashMap<String, Any>> =
        ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()
    /**
     * Caller-supplied targeting per ad unit string, as key to list of values. The
     * setCustomTargeting overloads append to it, and getCustomTargeting reads it.
     */
    private val customTargetingCache: ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<String>>> =
        ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<String>>>()

    /**
     * Returns the same list that isCustomAdSize checks, not a copy, so a caller that changes it
     * also changes which sizes count as custom.
     */
    val customAdSizeList: ArrayList<AdSize>
        get() = customAdSizes

    private val customAdSizes: ArrayList<AdSize> = arrayListOf(
        AdSize(2, 2), AdSize(3, 1), AdSize(3, 2), AdSize(5, 1)
    )

    /**
     * Membership test against customAdSizes, which holds the small placeholder sizes that
     * addPreDefinedAdSizeForE2ETemplate also adds.
     */
    fun isCustomAdSize(size: AdSize): Boolean =
        customAdSizes.contains(size)

    /**
     * True when the ad unit's config supports the large-card format. No template is passed to
     * isSupported here.
     */
    fun isNativeSupported(adUnitString: String): Boolean =
        SMAdManager.getInstance().getAdUnitConfig(adUnitString)
            .isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD)

    /**
     * True only for the display-card format paired with the GAM display template.
     */
    fun isBannerSupported(adUnitString: String): Boolean =
        SMAdManager.getInstance().getAdUnitConfig(adUnitString).isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_DISPLAY
        )

    /**
     * True if the display-card format is supported with any one of the six E2E templates. The
     * checks short-circuit at the first match.
     */
    fun isEdgeToEdgeSupported(adUnitString: String): Boolean {
        val adUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        val format = SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD
        return adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E) ||
            adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT) ||
            adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE) ||
            adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT) ||
            adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE) ||
            adUnitConfig.isSupported(format, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_OVERHANG)
    }

    /**
     * Returns the cached inner map itself, so later setCustomTargeting calls show through it. An
     * unknown ad unit gets a fresh empty HashMap, which is not stored in the cache.
     */
    fun getCustomTargeting(adUnitString: String): Map<String, List<String>> =
        customTargetingCache[adUnitString] ?: HashMap()

    // cache keys : adUnitString
    fun getGamAdInstrumentationCustomTargeting(
        adUnitString: String,
        mAppContext: Context
    ): Map<String, Any> {
        // Builds the map when the ad unit has no entry or an empty one. A map that is already
        // filled is kept, so values such as region or logged-in state reflect the first call for
        // that ad unit.
        if (!instrumentationTargetingCache.containsKey(
                adUnitString
            ) || instrumentationTargetingCache[adUnitString].isNullOrEmpty()
        ) {
            // Every field comes from AdRequestUtils at this moment. Experimental buckets are
            // joined with commas, so buckets a and b become "a,b".
            instrumentationTargetingCache[adUnitString] =
                AdInstrumentationForGam.Builder().setRegion(AdRequestUtils.getUserRegion)
                    .setLanguage(AdRequestUtils.getUserLanguage)
                    .setBestKnownAge(AdRequestUtils.getBestKnowAge).setBestKnownGender(AdRequestUtils.getBestKnownGender)
                    .setDevice(AdRequestUtils.getDevice).setAppSpaceId(AdRequestUtils.getAppSpaceId)
                    .setExperimentalBucket(AdRequestUtils.getExperimentalBucket?.joinToString(","))
                    .setAxid(AdRequestUtils.getGAMBase32Axid).setBundleId(AdRequestUtils.getBundleId)
                    .setLoggedInState(AdRequestUtils.getLoggedInState(mAppContext)).setSite(AdRequestUtils.getAppSite)
                    .setAdLocation(AdRequestUtils.getAdLocation(adUnitString)).setPpid(AdRequestUtils.getGAMPpid)
                    .setCobrand(AdRequestUtils.getCobrand(mAppContext)).setAppVersion(AdRequestUtils.getAppVersion).build()
                    .addCustomTargetPreFetch()
        } else {
            // The axid may not be available when the map is first built. Each later call adds the
            // AXID key once a non-empty axid appears, and leaves an existing AXID value as it is.
            if (instrumentationTargetingCache[adUnitString] != null && !instrumentationTargetingCache[adUnitString]!!.containsKey(
                    CustomTargetingKeys.AXID.targetingKey
                ) && !TextUtils.isEmpty(AdRequestUtils.getGAMBase32Axid)
            ) {
                instrumentationTargetingCache[adUnitString]?.put(
                    CustomTargetingKeys.AXID.targetingKey,
                    AdRequestUtils.getGAMBase32Axid
                )
            }
        }
        // The cached map itself is returned, not a copy. An empty map is returned only if the
        // entry is missing.
        return instrumentationTargetingCache[adUnitString] ?: ConcurrentHashMap()
    }

    fun getGamAdInstrumentationWithPageContext(
        adUnitString: String,
        mAppContext: Context,
        pageContextCustomsParams: PageContextCustomsParams
    ): Map<String, Any> {
        // Same empty-or-missing check as getGamAdInstrumentationCustomTargeting. An exception
        // while building is logged and swallowed, so the page context map is returned without
        // instrumentation keys.
        if (!instrumentationTargetingCache.containsKey(adUnitString) || instrumentationTargetingCache[adUnitString] == null || instrumentationTargetingCache[adUnitString]!!.isEmpty()) {
            try {
                getGamAdInstrumentationCustomTargeting(adUnitString, mAppContext)
            } catch (e: Exception) {
                Log.e(logTag, "Exception when creating custom targeting map")
            }
        }
        // putAll lets cached instrumentation values overwrite page context entries that use the
        // same key.
        instrumentationTargetingCache[adUnitString]?.let {
            pageContextCustomsParams.getPageContextCustomMap.putAll(it)
        }
        // Returns the page context's own map after it has been changed in place, so the caller's
        // PageContextCustomsParams holds the merged values.
        return pageContextCustomsParams.getPageContextCustomMap
    }

    @Synchronized
    fun setCustomTargeting(adUnitString: String, key: String, value: String) {
        if (customTargetingCache[adUnitString]?.get(key) == null) {
            customTargetingCache[adUnitString] = customTargetingCache[adUnitString]?: ConcurrentHashMap<String, ArrayList<String>>()
            customTargetingCache[adUnitString]?.put(key, ArrayList())
        }
        customTargetingCache[adUnitString]?.get(key)?.add(value)
    }

    /**
     * List form of the overload above, with the same lock. All values are appended in their given
     * order after any that are already stored.
     */
    @Synchronized
    fun setCustomTargeting(adUnitString: String, key: String, values: ArrayList<String>) {
        if (customTargetingCache[adUnitString]?.get(key) == null) {
            customTargetingCache[adUnitString] = customTargetingCache[adUnitString] ?: ConcurrentHashMap<String, ArrayList<String>>()
            customTargetingCache[adUnitString]?.put(key, ArrayList())
        }
        customTargetingCache[adUnitString]?.get(key)?.addAll(values)
    }


    /**
     * Wraps the stored privacy consent record for this context in a PrivacyReg, which
     * prebidSetTargeting passes to Targeting.
     */
    fun prebidReg(context: Context): PrivacyReg = PrivacyReg(
        context, SMPrivacyHelper.getPrivacyConsentRecord(
            context
        )
    )

    fun prebidInit(context: Context) {
        PrebidUtils.initializePrebidSdk(context)
    }

    /**
     * Sets Prebid's global creative factory timeout. It applies to every ad unit, not just one.
     */
    fun prebidCreativeLoadTimeout(timeout: Int) {
        PrebidMobile.setCreativeFactoryTimeout(timeout)
    }

    /**
     * Sets Prebid's global request timeout in milliseconds.
     */
    fun prebidTimeout(timeout: Int) {
        PrebidMobile.setTimeoutMillis(timeout)
    }

    /**
     * Applies the privacy consents first. The OM config is set only when SMAdManager has OM SDK
     * enabled.
     */
    fun prebidSetTargeting(privacyReg: PrivacyReg) {
        Targeting.setPrivacyConsents(privacyReg)
        if (SMAdManager.getInstance().enableOMSdk) {
            Targeting.setOMConfig()
        }
    }

    /**
     * Pass-through key-values are added only when enablePBPassthrough is set, but the ORTB config
     * is built from the same map in every case.
     */
    fun prebidSetKvPassThrough(adUnit: BannerAdUnit, customTarget: HashMap<String, ArrayList<String>>) {
        if (SMAdManager.getInstance().enablePBPassthrough) {
            Targeting.addPrebidPassThroughKvs(adUnit, customTarget)
        }
        Targeting.configureOrtbConfig(adUnit, customTarget)
    }

    /**
     * Starts three coroutines on Dispatchers.IO that are neither joined nor ordered with one
     * another, so this returns at once and each SDK may finish initializing in any order.
     */
    fun prepareGamInit(context: Context) {
        // SM Ad Manager prepare GAM Init
        CoroutineScope(Dispatchers.IO).launch {
            // A thrown init error is logged and sent as a GAM_SDK_INIT_FAILED telemetry event with
            // the error text, instead of ending the coroutine.
            try {
                val initStartTime = System.currentTimeMillis()

                // initStartTime is passed into the completion listener so that it can measure how
                // long init took.
                MobileAds.initialize(
                    context, GAMInitCompletionListener(initStartTime)
                )
            } catch (e: Exception) {
                Log.e(logTag, "Failed to initialized GAM SDK, Error: $e")
                val map = hashMapOf<String, String>()
                map["error"] = e.toString()
                logGAMTelemetryEvent(GAMEvents.GAM_SDK_INIT_FAILED, map)
            }
        }

        // First we define an AxidConfig with a custom listener
        val axidConfig = YahooAxidConfig(
            msAxidListener = object : YahooAxidListener {
                // Only this listener completes the GAM_AD_REQUEST entry in isAxidCompleted, with
                // the axid on success.
                override fun onAxidComplete(consentUserGuid: String, axid: String) {
                    AdRequestUtils.isAxidCompleted[AdRequestUtils.AdRequestUtilsType.GAM_AD_REQUEST]?.complete(axid)
                }

                // On error the same entry is completed with null, so anything that depends on it
                // gets an answer instead of no result.
                override fun onAxidError(consentUserGuid: String, error: UPSError) {
                    AdRequestUtils.isAxidCompleted[AdRequestUtils.AdRequestUtilsType.GAM_AD_REQUEST]?.complete(null)
                    Log.e(logTag, error.toString())
                }
            },
            dv360AxidListener = object : YahooAxidListener {
                // The dv360, ydsp and taboola listeners ignore success and only log errors. Their
                // ids are read later through YahooAxidManager getters in setPrebidHeader.
                override fun onAxidComplete(consentUserGuid: String, axid: String) {
                }

                override fun onAxidError(consentUserGuid: String, error: UPSError) {
                    Log.e(logTag, error.toString())
                }
            },
            ydspAxidListener = object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {

                }

                override fun onAxidError(consentUserGuid: String, error: UPSError) {
                    Log.e(logTag, error.toString())
                }

            },
            taboolaAxidListener = object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {
                }

                override fun onAxidError(consentUserGuid: String, error: UPSError) {
                    Log.e(logTag, error.toString())
                }

            },
            appSite = SMAdManager.getInstance().appSite

        )

        CoroutineScope(Dispatchers.IO).launch {
            // The bypass flag is set before initialize within the same coroutine, so initialize
            // already sees it.
            YahooAxidManager.bypassRemoteConfig.set(
                SMAdManager.getInstance().bypassYamRemoteConfig
            )
            // Live intent and live ramp flags come from SMAdManager, and their feature configs are
            // adapted through createYAxidFeatureConfigProvider.
            YahooAxidManager.initialize(
                context = context,
                yahooAxidConfig = axidConfig,
                enableLiveIntent = SMAdManager.getInstance().enableLiveIntent,
                enableLiveRamp = SMAdManager.getInstance().enableLiveRamp,
                yahooFeatureConfigProvider = createYAxidFeatureConfigProvider(
                    SMAdManager.getInstance().getLiveIntentFeatureConfig(),
                    SMAdManager.getInstance().getLiveRampFeatureConfig()
                )
            )

            // Runs only after initialize returns, inside the same coroutine.
            AdRequestUtils.registerAccountConsentListener(context)
        }

        if (SMAdManager.getInstance().isPrebidEnabled) {
            // Prebid is initialized before privacy targeting is set on it. Both run in one
            // coroutine and only when isPrebidEnabled is true.
            CoroutineScope(Dispatchers.IO).launch {
                prebidInit(context)
                prebidSetTargeting(prebidReg(context))
            }
        }
    }

    /**
     * Adapts the two nullable feature configs to the key lookups YahooAxidManager makes. Any
     * unknown key, null config or null field gives back the caller's defaultValue.
     */
    @JvmName("createYAxidFeatureConfigProvider")
    internal fun createYAxidFeatureConfigProvider(
        liveIntentFeatureConfig: LiveIntentFeatureConfig?,
        liveRampFeatureConfig: LiveRampFeatureConfig?
    ): YahooFeatureConfig = object : YahooFeatureConfig {
        override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            when (key) {
                "liveIntentFeatureEnabled" -> liveIntentFeatureConfig?.enabled ?: defaultValue
                "liveRampFeatureEnabled" -> liveRampFeatureConfig?.enabled ?: defaultValue
                "liveRampConsentRefreshDropEnvelopes" -> liveRampFeatureConfig?.consentRefreshDropEnvelopes ?: defaultValue
                else -> defaultValue
            }

        // String lookups are not mapped, so the default is always returned.
        override fun getString(key: String, defaultValue: String): String =
            defaultValue

        override fun getDouble(key: String, defaultValue: Double): Double =
            when (key) {
                "liveIntentControlBucketSize" -> liveIntentFeatureConfig?.controlBucketSizePercentage ?: defaultValue
                "liveIntentEarlyRefreshRate" -> liveIntentFeatureConfig?.earlyRefreshRate ?: defaultValue
                "liveRampRampIdControlBucketSizePercent" -> liveRampFeatureConfig?.rampIdControlBucketSizePercent ?: defaultValue
                "liveRampPairIdControlBucketSizePercent" -> liveRampFeatureConfig?.pairIdControlBucketSizePercent ?: defaultValue
                else -> defaultValue
            }

        override fun getLong(key: String, defaultValue: Long): Long =
            when (key) {
                "liveRampExpiration" -> liveRampFeatureConfig?.expiration ?: defaultValue
                "liveRampNoConsentExpiration" -> liveRampFeatureConfig?.noConsentExpiration ?: defaultValue
                "liveRampEnvelopesUnavailableExpiration" -> liveRampFeatureConfig?.envelopesUnavailableExpiration ?: defaultValue
                else -> defaultValue
            }

        // The branch is chosen by the element types of defaultValue, since T is erased at runtime.
        // An empty default list passes the all-Double test, so an empty default for
        // "liveRampEnvelopesUnavailableCodes" lands in the Double branch and returns that default.
        override fun <T> getObject(key: String, defaultValue: T): T =
            when {
                defaultValue is List<*> && defaultValue.all { it is Double } ->
                    when (key) {
                        "liveIntentRetryBackoff" -> liveIntentFeatureConfig?.retryBackoffTimes as? T ?: defaultValue
                        "liveRampRetryBackoff" -> liveRampFeatureConfig?.retryBackoffTimes as? T ?: defaultValue
                        else -> defaultValue
                    }

                defaultValue is List<*> && defaultValue.all { it is Int } ->
                    when (key) {
                        "liveRampEnvelopesUnavailableCodes" -> liveRampFeatureConfig?.envelopesUnavailableCodes as? T ?: defaultValue
                        else -> defaultValue
                    }

                else -> defaultValue
            }
    }

    /**
     * Builds "gam=G&dv360=D&ydsp=Y&tbla=T;" followed by MiscUtils.getCookie(), and sends it to
     * Prebid as the Cookie header "axids=...".
     */
    fun setPrebidHeader() {
        val axidCookieBuilder: StringBuilder = StringBuilder()
        var msAxid: String? = null
        var dv360Axid: String? = null
        var ydspAxid: String? = null
        var taboolaAxid: String? = null

        msAxid = YahooAxidManager.getGamAxid()

        // An empty id is set to null, and string concatenation then writes it as the text null.
        // For example, gam "abc" with the rest empty gives
        // "gam=abc&dv360=null&ydsp=null&tbla=null;".
        msAxid = if (msAxid.isNullOrEmpty()) null else msAxid

        axidCookieBuilder.append("gam=" + msAxid + "&")

        dv360Axid = YahooAxidManager.getDv360Axid()

        dv360Axid = if (dv360Axid.isNullOrEmpty()) null else dv360Axid

        axidCookieBuilder.append("dv360=" + dv360Axid + "&")

        ydspAxid = YahooAxidManager.getYdspAxid()

        ydspAxid = if (ydspAxid.isNullOrEmpty()) null else ydspAxid

        axidCookieBuilder.append("ydsp=" + ydspAxid + "&")

        taboolaAxid = YahooAxidManager.getTaboolaAxid()

        taboolaAxid = if (taboolaAxid.isNullOrEmpty()) null else taboolaAxid

        axidCookieBuilder.append("tbla=" + taboolaAxid + "&")

        // The last part appended is "tbla=...&", so the trailing & is turned into the ; that
        // separates the axids from the appended cookie.
        if (axidCookieBuilder.last() == '&') {
            axidCookieBuilder.setCharAt(axidCookieBuilder.lastIndex, ';')
        }
        axidCookieBuilder.append(MiscUtils.getCookie())

        val axidCookie: String = axidCookieBuilder.toString()

        if (axidCookie.isNotEmpty()) {
            val customHeaders: HashMap<String?, String?> = HashMap()
            customHeaders["Cookie"] = "axids=$axidCookie"
            PrebidMobile.setCustomHeaders(customHeaders)
        }
    }

    /**
     * Each live intent id is stored in Prebid's TargetingParams, and a failing id is logged
     * without stopping the rest. The bucket name is written as hb_app_li only when the ids list is
     * non-null.
     */
    internal fun getAndSetLiveIntentIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().enableLiveIntent) {
            val liveIntentData = YahooAxidManager.getLiveIntentData()
            liveIntentData?.let {
                it.ids?.let { ids ->
                    ids.forEach { id ->
                        try {
                            TargetingParams.storeExternalUserId(ExternalUserId(id.source, id.id, id.atype, null))
                        } catch (e: Exception) {
                            Log.e(logTag, "Error storing external user ID", e)
                        }
                    }
                    request.customTargeting.putString("hb_app_li", it.bucketName)
                }
            }
        } else {
            Log.d(logTag, "enableLiveIntent is false, Live Intent not enabled.")
        }
    }

    /**
     * Unlike the live intent method, the ids list and the hb_app_lr bucket key are used without a
     * null check, even when the list is empty.
     */
    internal fun getAndSetLiveRampIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().enableLiveRamp) {
            val liveRampIds = YahooAxidManager.getLiveRampIds()
            liveRampIds.ids.forEach { id ->
                try {
                    TargetingParams.storeExternalUserId(ExternalUserId(id.source, id.id, id.aType, null))
                } catch (e: Exception) {
                    Log.e(logTag, "Error storing external user ID", e)
                }
            }
            request.customTargeting.putString("hb_app_lr", liveRampIds.bucketName)
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * The ATS ids go only into GAM custom targeting, joined with commas under "atsd", so ["a","b"]
     * becomes "a,b". Nothing is set when the list is empty.
     */
    internal fun getAndSetLiveRampATSIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().enableLiveRamp) {
            val ids = YahooAxidManager.getLiveRampATSIds()
            if (ids.isNotEmpty()) {
                request.customTargeting.putString("atsd", ids.joinToString(","))
            }
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * Same pattern as getAndSetLiveRampIds, using pair ids and the hb_app_pairId bucket key.
     */
    internal fun getAndSetLiveRampPairIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().enableLiveRamp) {
            val pairIds = YahooAxidManager.getLiveRampPairIds()
            pairIds.ids.forEach { id ->
                try {
                    TargetingParams.storeExternalUserId(ExternalUserId(id.source, id.id, id.aType, null))
                } catch (e: Exception) {
                    Log.e(logTag, "Error storing external user ID", e)
                }
            }
            request.customTargeting.putString("hb_app_pairId", pairIds.bucketName)
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * Converts each char code to hex without zero padding, then keeps at most 150 characters. For
     * example "ab" becomes "6162" (97 and 98), while a char with code 10 gives the single digit
     * "a".
     */
    fun generatePPID(axid: String): String {
        val hexString = axid.toCharArray().joinToString("") { it.code.toString(16) }

        return hexString.take(150)
    }

    /**
     * Wraps telemetry logging so that a failure in OathAnalytics is only logged and never reaches
     * the caller. extraParams may be null.
     */
    @JvmStatic
    fun logGAMTelemetryEvent(
        eventName: GAMEvents,
        extraParams: Map<String, String>?
    ) {
        try {
            OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams, true)
        } catch (exception: Exception) {
            Log.e(logTag, "Error logging GAM telemetry event: $exception")
        }
    }

    /**
     * Appends sizes into the caller's list. The queue name's config is used when adUnitQueueName
     * is non-empty, and otherwise the ad unit's config.
     */
    fun addPreDefinedAdSizeForE2ETemplate(
        adUnitString: String,
        adUnitQueueName: String,
        adSizeList: ArrayList<AdSize>
    ) {

        val adUnitConfig = if (adUnitQueueName.isEmpty()) {
            SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        } else {
            SMAdManager.getInstance().getAdUnitConfig(adUnitQueueName)
        }

        val isDefaultE2e = adUnitConfig.isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT
        )

        val isLighthouse = adUnitConfig.isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE
        )


        val isSpotlight = adUnitConfig.isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT
        )


        val isHorizon = adUnitConfig.isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE
        )


        val isOverhang = adUnitConfig.isSupported(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_OVERHANG
        )


        // The default E2E template returns early, so its sizes replace those of any other template
        // it is paired with.
        if (isDefaultE2e) {
            adSizeList.addAll(
                listOf(AdSize(2, 2), AdSize(3, 2), AdSize(300, 250))
            )
            return
        }

        // The other templates add up, and repeats are not removed. Lighthouse plus spotlight adds
        // 2x2, 300x250, 3x2, 300x250.
        if (isLighthouse) {
            adSizeList.addAll(
                listOf(AdSize(2, 2), AdSize(300, 250))
            )
        }

        if (isSpotlight) {
            adSizeList.addAll(listOf(AdSize(3, 2), AdSize(300, 250)))
        }

        if (isHorizon) {
            adSizeList.addAll(listOf(AdSize(3, 1)))
        }

        if (isOverhang) {
            adSizeList.add(AdSize(5, 1))
        }


    }

    /**
     * Keeps only sizes found in SMAdManager's gamCustomSizeList, in their input order. An empty
     * result gives an empty array.
     */
    fun filterPrebidSupportedAdSizes(adSizes: ArrayList<AdSize>): Array<AdSize> {
        return adSizes.filter { size ->
            SMAdManager.getInstance().gamCustomSizeList.contains(size)
        }.toTypedArray()
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it as UTF-8 JSON. An
     * open failure or invalid JSON is thrown to the caller.
     */
    fun readAdMetaJsonFile(
        context: Context,
        fileName: String
    ): JSONObject {
        val inputStream = context.assets.open(fileName)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer, Charsets.UTF_8)
        return JSONObject(jsonString)
    }

    /**
     * eventName is the string that logGAMTelemetryEvent sends to OathAnalytics for each event.
     */
    enum class GAMEvents(val eventName: String) {
        GAM_LIMITED_AD_REQUEST("gam_limited_ad_request"),
        GAM_USER_AGE_UNDER_18("gam_user_age_under_18"),
        GAM_E2E_AD_RESPONSE_TIME("gam_e2e_ad_response_time"),
        GAM_E2E_AD_RENDER_TIME("gam_e2e_ad_render_time"),
        GAM_E2E_AD_PAGE_LOAD_TIME("gam_e2e_ad_page_load_time"),
        GAM_E2E_WEB_PAGE_LOAD_TIME("gam_e2e_web_page_load_time"),
        GAM_E2E_AD_BIND_TIME("gam_e2e_ad_binding_time"),

        GAM_SDK_AD_FETCH_TIME("gam_sdk_ad_fetch_time"),
        GAM_SDK_INIT_FAILED("gam_sdk_initialization_failed"),
        GAM_SDK_INIT_SUCCESSFUL("gam_sdk_initialization_successful"),
        GAM_PLACEHOLDER_EVENT("gam_placeholder_event"),
        GAM_AD_LOAD_EVENT("gam_ad_load_event"),
        GAM_AD_FAILED_TO_LOAD_EVENT("gam_ad_failed_to_load_event"),
        GAM_AD_IMPRESSION_EVENT("gam_ad_impression_event"),
        GAM_AD_CLICKED_EVENT("gam_ad_clicked_event"),
        GAM_AD_CLOSE_EVENT("gam_ad_close_event"),
        GAM_AD_META_EXCEPTION("gam_ad_meta_exception"),
        GAM_AD_AXID_EMPTY_EVENT_AFTER_TIMEOUT("gam_ad_axid_empty_event_after_timeout")

    }

    /**
     * Callback for removing a placeholder view, given the ad's status, which may be null.
     */
    interface GamAdPlaceholderListener {
        fun removePlaceholderView(gamAdStatus: GamAdStatus?)
    }

    /**
     * Ad load state passed to GamAdPlaceholderListener.
     */
    enum class GamAdStatus {
        LOADING,
        SUCCESS,
        FAILED
    }
}
