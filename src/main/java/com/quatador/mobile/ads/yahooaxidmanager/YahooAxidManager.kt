package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooFeatureConfig
import com.quatador.mobile.ads.yahooaxidmanager.model.AxidMap
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentData
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampData
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampId
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import java.io.IOException
import java.net.HttpCookie
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton object that manages the process of fetching and storing Axid values.
 * Allows querying for Axid values, callback methods for completion or refresh.
 *
 */
object YahooAxidManager {

    /**
     * Get the TAG of the class.
     *
     * @return The TAG of the class.
     *
     * @suppress : Internal Api
     */
    @JvmSynthetic
    fun getTAG(): String = logTag

    private val logTag = javaClass.simpleName

    /**
     * Contains the request actions of Axid requester
     */
    internal val requester = YahooAxidRequester()

    /**
     * Contains the consent-related actions of Axid requester
     */
    private val consentManager = YahooAxidConsentManager()

    /**
     * A list of configuration objects for Yahoo Axid client.
     * Synchronized list is used to ensure that it is thread-safe.
     */
    internal var yahooAxidConfigList = Collections.synchronizedList(mutableListOf<YahooAxidConfig>())

    /**
     * A map of axid requested. Key is ACookie value, Value is the map of axid.
     */
    private val axidMaps: MutableMap<String?, AxidMap> = Collections.synchronizedMap(HashMap<String?, AxidMap>())

    /**
     * A map of GUID associated with ACookie. Key is GUID, Value is ACookie value.
     */
    private val guidToA3Cookie: MutableMap<String?, String> = Collections.synchronizedMap(HashMap<String?, String>())

    /**
     * The current ACookie data. This property holds the value of ACookie.
     */
    var currentACookieData: ACookieData? = null

    /**
     * The current ACookie value. This property holds the value of ACookie.
     */
    var currentA3Cookie: String? = null
        private set

    /**
     * The current USPrivacyString. This property holds the value of USPrivacyString.
     */
    val usPrivacyString: String
        get() = Global.instance.usPrivacyString ?: ""

    /**
     * Determines if LAT is enabled. If the user opt-out then LAT is enabled.
     * If the value is null, default to false.
     */
    private var limitedAd: Boolean = false

    /**
     * Determines if the user is not child-directed. If the user's age is less than 18, then
     * they are a child and ageCompliant is set to false.
     */
    private var ageCompliant: Boolean = true

    /**
     * For GDPR.
     */
    private var gdpr: Boolean = false

    /**
     * Additional parameter to optionally bypass the RemoteConfig check if necessary.
     * Defaults to false to honor the remote config response otherwise set to true if the
     * developer absolutely needs to use a feature regardless of the RemoteConfig flag value.
     */
    var bypassRemoteConfig: AtomicBoolean = AtomicBoolean(false)

    /**
     * Returns whether limited ad tracking applies to the current consent record.
     */
    fun isLimitedAd(): Boolean = limitedAd

    /**
     * Returns whether the current user is age compliant.
     */
    fun isAgeCompliant(): Boolean = ageCompliant

    /**
     * Returns whether GDPR applies to the current consent record.
     */
    fun isGDPR(): Boolean = gdpr

    /**
     * Returns the current ConsentRecord of the device.
     *
     * @return The `ConsentRecord` containing the current user's consent status, or `null` if not available.
     * @note This function retrieves the `ConsentRecord` from the global instance.
     */
    fun getCurrentConsentRecord() : ConsentRecord? =
        Global.instance.currentConsentRecord

    /**
     * Initializes the `YahooAxidManager` instance with the given configuration, leaving the
     * LiveIntent and LiveRamp flags unset.
     *
     * @param context The application or activity context required for SDK initialization.
     * @param yahooAxidConfig Configuration for setting up Axid related features.
     */
    fun initialize(
        context: Context,
        yahooAxidConfig: YahooAxidConfig
    ) {
        // This overload passes null for both flags, while the overload below defaults them to
        // false.
        Global.instance.initialize(context, yahooAxidConfig, null, null, null)
    }

    /**
     * Initializes the `YahooAxidManager` instance with the given configuration. To apply global Yahoo feature config changes
     * to the consent record, use {@link #initialize(Context, YahooAxidConfig, Boolean, Boolean, YahooFeatureConfig)} instead.
     *
     * @param context The application or activity context required for SDK initialization.
     * @param yahooAxidConfig Configuration for setting up Axid related features.
     * This configuration determines the behavior of Axid generation.
     * @param enableLiveIntent Flag to enable or disable LiveIntent integration. Defaults to `false`.
     * @param enableLiveRamp Flag to enable or disable LiveRamp integration. Defaults to `false`.
     */
    fun initialize(
        context: Context,
        yahooAxidConfig: YahooAxidConfig,
        enableLiveIntent: Boolean = false,
        enableLiveRamp: Boolean = false
    ) {
        Global.instance.initialize(context, yahooAxidConfig, enableLiveIntent, enableLiveRamp, null)
    }

    /**
     * Initializes the `YahooAxidManager` instance with the given configuration and allows overrides of
     * default global Yahoo feature config values.
     *
     * @param context The application or activity context required for SDK initialization.
     * @param yahooAxidConfig Configuration for setting up Axid related features.
     * This configuration determines the behavior of Axid generation.
     * @param enableLiveIntent Flag to enable or disable LiveIntent integration. Defaults to `false`.
     * @param enableLiveRamp Flag to enable or disable LiveRamp integration. Defaults to `false`.
     * @param yahooFeatureConfigProvider Used by the app to override global Yahoo feature config values.
     */
    fun initialize(
        context: Context,
        yahooAxidConfig: YahooAxidConfig,
        enableLiveIntent: Boolean = false,
        enableLiveRamp: Boolean = false,
        yahooFeatureConfigProvider: YahooFeatureConfig
    ) {
        Global.instance.initialize(context, yahooAxidConfig, enableLiveIntent, enableLiveRamp, yahooFeatureConfigProvider)
    }

    /**
     * Retrieves the current LiveRamp RampIDs associated with the user.
     *
     * @return A [LiveRampData] object containing the retrieved RampIDs and their metadata.
     * - `ids`: List of RampIDs in the form of [LiveRampId].
     * - `bucket`: Indicates the processing status ([LiveRampData.Bucket]) of the LiveRamp request.
     *
     * @note Returns an empty list if LiveRamp is unavailable, including cases where:
     * - The LiveRamp feature is disabled.
     * - No valid LiveRamp id set is stored for the current user.
     * - The user falls into a control group.
     *
     * Sample Usage for checking bucket flow:
     * ```
     * val liveRampData = getLiveRampIds()
     * when (liveRampData.bucket) {
     *     LiveRampData.Bucket.UNAVAILABLE -> { log("Failed to get LiveRamp data") }
     *     LiveRampData.Bucket.NOT_ENRICHED -> { log("LiveRamp data not enriched") }
     *     LiveRampData.Bucket.CONTROL -> { log("User is in control group, not eligible for LiveRamp") }
     *     LiveRampData.Bucket.ENRICHED -> { log("LiveRamp data enriched") }
     * }
     * ```
     */
    fun getLiveRampIds() = fetchLiveRampData(LiveRampIdType.RampId)

    /**
     * Retrieves the current LiveRamp PairIDs associated with the user.
     *
     * @return A [LiveRampData] object containing the PairIDs and their metadata.
     * - `ids`: List of PairIDs in the form of [LiveRampId].
     * - `bucket`: Indicates the processing status ([LiveRampData.Bucket]) of the LiveRamp request.
     *
     * @note Returns an empty list if LiveRamp is unavailable, including cases where:
     * - The LiveRamp feature is disabled.
     * - No valid LiveRamp id set is stored for the current user.
     * - The user falls into a control group.
     *
     * Sample Usage for checking bucket flow:
     * ```
     * val liveRampData = getLiveRampPairIds()
     * when (liveRampData.bucket) {
     *     LiveRampData.Bucket.UNAVAILABLE -> { log("Failed to get LiveRamp data") }
     *     LiveRampData.Bucket.NOT_ENRICHED -> { log("LiveRamp data not enriched") }
     *     LiveRampData.Bucket.CONTROL -> { log("User is in control group, not eligible for LiveRamp") }
     *     LiveRampData.Bucket.ENRICHED -> { log("LiveRamp data enriched") }
     * }
     * ```
     */
    fun getLiveRampPairIds() = fetchLiveRampData(LiveRampIdType.PairId)

    /**
     * Retrieves the LiveRamp ATS direct ids of the valid LiveRamp id set.
     *
     * @return A list of strings representing the identifiers if available, returns an empty list if LiveRamp is unavailable, including cases where:
     * - The LiveRamp feature is disabled.
     * - No valid LiveRamp id set is stored for the current user.
     */
    fun getLiveRampATSIds(): List<String> {
        // Unlike fetchLiveRampData, ATS ids have no control bucket: only the feature flag and set
        // validity decide.
        val featureEnabled = Global.instance.liveRampExtent.featureEnabled.value()
        if (!featureEnabled) {
            return emptyList()
        }

        return getValidLiveRampIdSet()?.atsDirectIds ?: emptyList()
    }

    /**
     * Returns the list of identifiers and its bucket value.
     * Bucket value can be one of the following:
     * enriched
     * control (hashed out device)
     * not_enriched
     * unavailable (library unavailable for any reason)
     *
     * usage:
     *
     * val liveIntentData: LiveIntentData? = getLiveIntentData()
     * when (liveIntentData?.bucket) {
     * LiveIntentData.Bucket.UNAVAILABLE -> // Handle unavailable bucket
     * LiveIntentData.Bucket.NOT_ENRICHED -> // Handle not enriched bucket
     * LiveIntentData.Bucket.CONTROL -> // Handle control bucket
     * LiveIntentData.Bucket.ENRICHED -> // Handle the enriched bucket
     * }
     *
     * @return LiveIntentData
     * @note The "control" and "not_enriched" buckets do not provide any identifiers.
     */
    fun getLiveIntentData(): LiveIntentData? {
        return try {
            val liveIntentExtent = Global.instance.liveIntentExtent
            val idSet = liveIntentExtent.idSet.value() as LiveIntentIdSet?

            if ((liveIntentExtent.featureEnabled.value() as Boolean) && idSet != null && !idSet.consentBlocked) {
                // The control draw runs before the emptiness check, so CONTROL wins even when the
                // id set holds ids. For example, with a control size of 0.1, a draw of 0.05
                // returns CONTROL and a draw of 0.5 goes on to the id check.
                val bucket = if (liveIntentExtent.bucketAssignmentRandomNumber() < (liveIntentExtent.controlBucketSize.value() as Number).toDouble()) {
                    LiveIntentData(emptyList(), LiveIntentData.Bucket.CONTROL)
                } else if (idSet.ids.isEmpty()) {
                    LiveIntentData(emptyList(), LiveIntentData.Bucket.NOT_ENRICHED)
                } else {
                    LiveIntentData(idSet.ids, LiveIntentData.Bucket.ENRICHED)
                }
                bucket
            } else {
                LiveIntentData(emptyList(), LiveIntentData.Bucket.UNAVAILABLE)
            }
        } catch (e: Exception) {
            Debug.logException(logTag, "Failed to get LiveIntent data", e)
            LiveIntentData(emptyList(), LiveIntentData.Bucket.UNAVAILABLE)
        }
    }

    /**
     * Type parameter for fetching [LiveRampData] using [fetchLiveRampData].
     *
     * Specifies the type of LiveRamp data to retrieve.
     *
     * @see fetchLiveRampData
     *
     * @property RampId Represents the RampID.
     * @property PairId Represents the PairID.
     */
    enum class LiveRampIdType { RampId, PairId }

    /**
     * Fetches LiveRamp data.
     *
     * Handles control bucket logic and returns the appropriate [LiveRampData].
     *
     * @param type The type of LiveRamp ID to fetch: [LiveRampIdType.RampId] or [LiveRampIdType.PairId].
     *
     * @return A [LiveRampData] object containing the retrieved LiveRamp IDs and their metadata.
     * - `ids` List of requested LiveRamp identifiers.
     * - `bucket` Indicates if ID successfully, or indicates a bucket types. See [LiveRampData.Bucket].
     *
     * @see [LiveRampIdType]
     */
    private fun fetchLiveRampData(type: LiveRampIdType): LiveRampData {
        // When the feature is off, this returns UNAVAILABLE before any random draw or id set
        // lookup.
        if (!Global.instance.liveRampExtent.featureEnabled.value()) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.UNAVAILABLE)
        }

        // RampIDs and PairIDs use separate control sizes, so each type is drawn independently.
        val bucketSize = when (type) {
            LiveRampIdType.RampId -> Global.instance.liveRampExtent.controlRampIdBucketSizePercent.value()
            LiveRampIdType.PairId -> Global.instance.liveRampExtent.controlPairIdBucketSizePercent.value()
        }

        // Random.nextDouble() returns a value in [0, 1), so the bucket size works as a fraction.
        // For example, 0.05 puts about 5% of calls in CONTROL, 0 never does, and 1 or more always
        // does. The draw is made on every call, so repeated calls for the same user can land in
        // different buckets.
        if (Random.nextDouble() < bucketSize) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.CONTROL)
        }

        val idSet = getValidLiveRampIdSet()
        if (idSet == null) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.UNAVAILABLE)
        }

        // Each id type carries its own namespace and command id, which are copied onto every
        // returned LiveRampId.
        val (ids, namespace, commandId) = when (type) {
            LiveRampIdType.RampId -> Triple(idSet.rampIds, "liveramp.com", 3)
            LiveRampIdType.PairId -> Triple(idSet.pairIds, "google.com", 571187)
        }

        val liveRampIdList = if (ids.isNotEmpty()) {
            ids.map { LiveRampId(it, namespace, commandId) }
        } else {
            emptyList()
        }

        // A valid set with an empty list for this type gives NOT_ENRICHED, not UNAVAILABLE.
        val bucket = if (liveRampIdList.isNotEmpty()) LiveRampData.Bucket.ENRICHED else LiveRampData.Bucket.NOT_ENRICHED
        return LiveRampData(liveRampIdList, bucket)
    }

    /**
     * Returns the sdk version.
     *
     * @return The sdk version.
     */
    fun getSdkVersion(): String = "1.15.3"

    /**
     * Returns true if the consent record of the GUID allows Axid generation.
     */
    private fun canGenerateAxid(guid: String): Boolean {
        // Any exception, from the lookup or from the readiness check, is treated as "cannot
        // generate".
        return try {
            val aConsentRecord = Global.instance.privacy.getConsentRecordByGuid(guid)
            requester.requireAxidReadyConsentRecord(aConsentRecord)
            true
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Requests each configured Axid for the GUID, or clears them when consent does not allow generation.
     */
    private fun checkAndGenerateAxidIfAvailable(a3Cookie: String, guid: String, config: YahooAxidConfig) {
        // This runs in a new IO scope tied to no lifecycle, so the function returns before any
        // request finishes. Requests run one after another in the fixed order GAM, Taboola, DV360,
        // YDSP.
        CoroutineScope(Dispatchers.IO).launch {
            // The record is read once and passed to every request. canGenerateAxid reads it again
            // for its own check.
            val aConsentRecord = Global.instance.privacy.getConsentRecordByGuid(guid)
            if (canGenerateAxid(guid)) {
                Log.d(logTag, "Axid can be generated with GUID: $guid, and ACookie: $a3Cookie")

                if (config.shouldRequestGamAxid) {
                    Log.d(logTag, "Request GAM Axid, GUID:$guid, ACookie: $a3Cookie")
                    // getOrNull turns a failed request into null, and updateAxids ignores null. A
                    // failure therefore stores nothing and sends no per-type callback for this
                    // type, but the completion callback below still fires.
                    val axidData = requester.requestAxid(guid, a3Cookie, YahooAxidRequestMode.GAM, config, aConsentRecord).getOrNull()
                    updateAxids(a3Cookie = a3Cookie, guid = guid, gamAxid = axidData, config = config)
                }

                if (config.shouldRequestTaboolaAxid) {
                    Log.d(logTag, "Request Taboola Axid, GUID:$guid, ACookie: $a3Cookie")
                    val axidData = requester.requestAxid(guid, a3Cookie, YahooAxidRequestMode.TABOOLA, config, aConsentRecord).getOrNull()
                    updateAxids(a3Cookie = a3Cookie, guid = guid, taboolaAxid = axidData, config = config)
                }

                if (config.shouldRequestDv360Axid) {
                    Log.d(logTag, "Request DV360 Axid, GUID:$guid, ACookie: $a3Cookie")
                    val axidData = requester.requestAxid(guid, a3Cookie, YahooAxidRequestMode.DV360, config, aConsentRecord).getOrNull()
                    updateAxids(a3Cookie = a3Cookie, guid = guid, dv360Axid = axidData, config = config)
                }

                if (config.shouldRequestYdspAxid) {
                    Log.d(logTag, "Request YDSP Axid, GUID:$guid, ACookie: $a3Cookie")
                    val axidData = requester.requestAxid(guid, a3Cookie, YahooAxidRequestMode.YDSP, config, aConsentRecord).getOrNull()
                    updateAxids(a3Cookie = a3Cookie, guid = guid, ydspAxid = axidData, config = config)
                }
            } else {
                Log.d(logTag, "Axid cannot be generated due to restriction for Guid: $guid")

                Log.d(logTag, "Remove Axid for GUID: $guid")
                if (config.shouldRequestGamAxid) {
                    // When consent forbids generation, an empty string overwrites any earlier
                    // value and is sent to the listener. getAxids leaves empty values out.
                    updateAxids(a3Cookie = a3Cookie, guid = guid, gamAxid = "", config = config)
                }

                if (config.shouldRequestTaboolaAxid) {
                    updateAxids(a3Cookie = a3Cookie, guid = guid, taboolaAxid = "", config = config)
                }

                if (config.shouldRequestDv360Axid) {
                    updateAxids(a3Cookie = a3Cookie, guid = guid, dv360Axid = "", config = config)
                }

                if (config.shouldRequestYdspAxid) {
                    updateAxids(a3Cookie = a3Cookie, guid = guid, ydspAxid = "", config = config)
                }
            }
            // Fires once per GUID for this config, after every requested type has been handled,
            // even when some requests returned nothing. GUIDs not in the config's list are stored
            // but never reported.
            if (config.guidList.contains(guid) && (config.isAllRequestedAxidCompleteGenerated[guid] != true)) {
                config.yahooAxidClient?.onAxidComplete(guid, getAxidMap(guid))
                config.isAllRequestedAxidCompleteGenerated[guid] = true
            }
        }
    }

    /**
     * Return all axids for a GUID
     * @param guid
     * return A object of axidMap
     */
    private fun getAxidMap(guid: String): AxidMap {
        // A GUID with no cookie gives a null key. The lookup then misses and a fresh, unstored
        // AxidMap is returned.
        val a3Cookie = guidToA3Cookie[guid]
        val axidMap = axidMaps[a3Cookie] ?: AxidMap()
        return axidMap
    }

    /**
     * Returns the [LiveRampIdSet] if it is valid, otherwise returns `null`.
     *
     * A [LiveRampIdSet] is considered valid if all the following conditions are met:
     *
     * - [idSet] is not null.
     * - [idSet.consentRecordHash] matches the hash of [consentRecord].
     * - `limitedAdTracking` is known and [idSet.lat] matches it.
     * - [idSet.tcf] matches the current value of `tcfString`.
     * - [idSet.responseType] is equal to [LiveRampIdSet.ResponseType.SUCCESS].
     *
     * If any condition is not met, `null` is returned.
     *
     * @return [LiveRampIdSet] if all conditions are met; otherwise, `null`.
     * - `LiveRampIdSet` for a valid IdSet.
     * - `null` if any of the validation conditions are not met.
     */
    private fun getValidLiveRampIdSet(): LiveRampIdSet? {
        try {
            val extent = Global.instance.liveRampExtent.currentUser.value()
            val limitedAdTracking = Global.instance.globalExtent.isLimitedAdTrackingEnabled.value()

            // With no current user there is no id set or consent record to validate against.
            if (extent == null) return null

            val idSet = extent.idSet.value()
            val consentRecord = extent.consentRecord.value()

            // Every condition must hold. An unknown limited-ad-tracking value never matches, so it
            // always yields null. The hash is recomputed from the stored consent record, so a set
            // saved under a different consent record, LAT value or TCF string is rejected.
            return idSet.takeIf {
                it != null &&
                        it.consentRecordHash == YahooAxidUtils.getConsentRecordHash(consentRecord) &&
                        limitedAdTracking != null &&
                        it.lat == limitedAdTracking &&
                        it.tcf == Global.instance.tcfString &&
                        it.responseType == LiveRampIdSet.ResponseType.SUCCESS
            }
        } catch (e: Exception) {
            Debug.logException(logTag, "Failed to get LiveRamp data", e)
            return null
        }
    }

    /**
     * Stores the given Axids under the ACookie and notifies the listener of each Axid type once per GUID.
     */
    @JvmSynthetic
    internal fun updateAxids(a3Cookie: String, guid: String, gamAxid: String? = null, taboolaAxid: String? = null, dv360Axid: String? = null, ydspAxid: String?  = null, config: YahooAxidConfig) {
        if (gamAxid != null) {
            Log.d(logTag, "Update GAM Axid for GUID $guid, axid: $gamAxid")
            // The map for a cookie is created on first write. Each type sets only its own field,
            // so partial updates keep the other types.
            val axidMap = synchronized(axidMaps) { axidMaps[a3Cookie] ?: AxidMap().also { axidMaps[a3Cookie] = it } }
            axidMap._gamAxid = gamAxid
            if (config.guidList.contains(guid)) {
                // Each type notifies its listener at most once per GUID per config. Later updates
                // still overwrite the stored value silently. The flag is set before the callback,
                // so an update for the same GUID made from inside the listener does not notify
                // again.
                if (config.isGamAxidCompleteGenerated[guid] != true) {
                    config.isGamAxidCompleteGenerated[guid] = true
                    config.yahooGamAxidListener?.onAxidComplete(guid, gamAxid)
                }
            }
        }

        if (taboolaAxid != null) {
            Log.d(logTag, "Update Taboola Axid for GUID $guid, axid: $taboolaAxid")
            val axidMap = synchronized(axidMaps) { axidMaps[a3Cookie] ?: AxidMap().also { axidMaps[a3Cookie] = it } }
            axidMap._taboolaAxid = taboolaAxid
            if (config.guidList.contains(guid)) {
                if (config.isTaboolaAxidCompleteGenerated[guid] != true) {
                    config.isTaboolaAxidCompleteGenerated[guid] = true
                    config.yahooTaboolaAxidListener?.onAxidComplete(guid, taboolaAxid)
                }
            }
        }

        if (dv360Axid != null) {
            Log.d(logTag, "Update DV360 Axid for GUID $guid, axid: $dv360Axid")
            val axidMap = synchronized(axidMaps) { axidMaps[a3Cookie] ?: AxidMap().also { axidMaps[a3Cookie] = it } }
            axidMap._dv360Axid = dv360Axid
            if (config.guidList.contains(guid)) {
                if (config.isDv360AxidCompleteGenerated[guid] != true) {
                    config.isDv360AxidCompleteGenerated[guid] = true
                    config.yahooDv360AxidListener?.onAxidComplete(guid, dv360Axid)
                }
            }
        }

        if (ydspAxid != null) {
            Log.d(logTag, "Update YDSP Axid for GUID $guid, axid: $ydspAxid")
            val axidMap = synchronized(axidMaps) { axidMaps[a3Cookie] ?: AxidMap().also { axidMaps[a3Cookie] = it } }
            axidMap._ydspAxid = ydspAxid
            if (config.guidList.contains(guid)) {
                if (config.isYdspAxidCompleteGenerated[guid] != true) {
                    config.isYdspAxidCompleteGenerated[guid] = true
                    config.yahooYdspAxidListener?.onAxidComplete(guid, ydspAxid)
                }
            }
        }
    }

    /**
     * This function request the A Cookie by  GUID and check the value have been updated.
     * @param guid GUID
     * @param yahooAxidConfig  [YahooAxidConfig] object that contains the configuration of axid client
     */
    @JvmSynthetic
    internal fun checkAndUpdateAxidIfNeeded(guid: String, yahooAxidConfig: YahooAxidConfig) {
        // This is read before the asynchronous request, so the callback compares against the
        // cookie known when the check started.
        val a3Cookie = guidToA3Cookie[guid]
        Global.instance.aCookieProvider?.getACookieForAccount(guid, object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                // The cookie's string form is the key used by both axidMaps and guidToA3Cookie, so
                // all code paths must build it the same way.
                val newA3Cookie = aCookieData.getA3CookieHttpCookie().toString()
                // Only a changed cookie causes work. The old cookie's Axids are dropped, the GUID
                // is remapped, and generation runs again. For a GUID never mapped before, the old
                // value is null, so the removal does nothing and generation still runs.
                if (newA3Cookie != a3Cookie) {
                    Log.d(logTag, "Remove out-dated Axid for GUID: $guid")
                    axidMaps.remove(a3Cookie)
                    guidToA3Cookie[guid] = newA3Cookie
                    checkAndGenerateAxidIfAvailable(newA3Cookie, guid, yahooAxidConfig)
                }
            }
        })
    }

    /**
     * This function calls function checkAndUpdateAxidIfNeeded for all guids in axid configs
     */
    fun fetchAllAxids() {
        // Without initialization the call is a logged no-op, and no cookie or Axid request is
        // made.
        if (!Global.instance.isInitialized) {
            Log.d(logTag, "Please call initialize() before calling fetchAllAxids().")
            return
        }

        synchronized(yahooAxidConfigList) { yahooAxidConfigList.toList() }.forEach { config ->
            config.guidList.forEach {
                YahooAxidManager.checkAndUpdateAxidIfNeeded(it, config)
            }
        }
    }

    /**
     * Fetches and stores Axid values for the provided [YahooAxidConfig] object. [YahooAxidConfig]
     * that contains the configuration of axid client.
     * If the config has no GUIDs, the GUID of the current consent record is used.
     */
    fun fetchAxids(yahooAxidConfig: YahooAxidConfig) {
        if (!Global.instance.isInitialized) {
            Log.d(logTag, "Please call initialize() before calling fetchAxids().")
            return
        }
        // Each call appends to the list, including a config already present. fetchAllAxids walks
        // every entry in the list.
        yahooAxidConfigList.add(yahooAxidConfig)
        // Consent flags are refreshed synchronously here. The current account's cookie arrives
        // later through its callback.
        getAndUpdateConsentRecordForCurrentAccount()
        getAndUpdateACookieForCurrentAccount()
        // The current account's GUID is added only when the config lists no GUIDs; explicit GUIDs
        // take precedence. With no consent record or no GUID, the list stays empty and nothing is
        // fetched.
        val guid = getCurrentConsentRecord()?.guid.takeIf {
            yahooAxidConfig.guidList.isEmpty()
        }
        guid?.let {
            yahooAxidConfig.guidList.add(it)
        }

        // One cookie request is made per GUID, and each callback starts generation for that GUID
        // independently.
        yahooAxidConfig.guidList.forEach {
            getAndUpdateACookieByGuid(it, yahooAxidConfig)
        }
    }

    @JvmSynthetic
    internal fun getAndUpdateACookieByGuid(guid: String, yahooAxidConfig: YahooAxidConfig) {
        Global.instance.aCookieProvider?.getACookieForAccount(guid, object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                val newA3Cookie = aCookieData.getA3CookieHttpCookie().toString()
                Log.d(logTag, "Get ACookie for GUID: $guid, ACookie: $newA3Cookie")

                // The mapping is replaced before generation so the getters resolve to the new
                // cookie. Axids stored under a previous cookie stay in axidMaps here, unlike in
                // checkAndUpdateAxidIfNeeded.
                guidToA3Cookie[guid] = newA3Cookie

                checkAndGenerateAxidIfAvailable(newA3Cookie, guid, yahooAxidConfig)
            }
        })
    }

    @JvmSynthetic
    internal fun getAndUpdateACookieForCurrentAccount() {
        Global.instance.aCookieProvider?.getACookie(object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                // currentA3Cookie is the fallback key the getters use when a GUID has no cookie
                // mapping.
                currentACookieData = aCookieData

                val newA3Cookie = aCookieData.getA3CookieHttpCookie().toString()
                Log.d(logTag, "Get ACookie for current account, ACookie: $newA3Cookie")
                currentA3Cookie = newA3Cookie

                val currentConsentRecord = getCurrentConsentRecord()
                if (currentConsentRecord != null) {
                    val guid = currentConsentRecord.guid
                    guidToA3Cookie[guid ?: ""] = newA3Cookie
                }
            }
        })
    }

    @JvmSynthetic
    internal fun getAndUpdateConsentRecordForCurrentAccount() {
        val currentConsentRecord = Global.instance.privacy.getCurrentConsentRecord()

        Log.d(logTag, "Updating currentConsentRecord for GUID: ${currentConsentRecord.guid}")

        // limitedAd follows the opt-out state of the current consent record.
        limitedAd = consentManager.hasConsentOptedOut(currentConsentRecord)
        gdpr = currentConsentRecord.isGDPR()
        // userAge is read as a string and parsed. A missing or non-numeric value counts as
        // compliant. For example, "17" gives false, "18" gives true and "abc" gives true.
        val age = currentConsentRecord.toMap()["userAge"]
        val ageInt = age?.toIntOrNull()
        ageCompliant = if (ageInt != null) {
            ageInt >= 18
        } else {
            true
        }
        // A failure here is only logged. The flags already set above keep their new values.
        try {
            Global.instance.globalExtent.currentUserConsentRecordChange.updateWithAction(currentConsentRecord)
        } catch(e: Exception) {
            Debug.logException(logTag, "Failed to update currentUserConsentRecordChange", e)
        }
    }

    /**
     * Returns a map of Axid requested.
     * The TaboolaAxid value is the "tbla" key, the GamAxid value is the "gam" key,
     * the DV360Axid value is the "dv360" key and the YDSPAxid value is the "ydsp" key.
     * Empty values are left out.
     *
     * @param guid input GUID
     * @return A map of all axids available for the given guid
     */
    fun getAxids(guid: String? = null): Map<String, String> {
        val axids = HashMap<String, String>()
        // Empty values, such as those stored when consent forbids generation, are left out, so a
        // key is present only for a non-empty Axid.
        getTaboolaAxid(guid)?.takeIf { it.isNotEmpty() }?.let {
            axids["tbla"] = it
        }

        getGamAxid(guid)?.takeIf { it.isNotEmpty() }?.let {
            axids["gam"] = it
        }

        getDv360Axid(guid)?.takeIf { it.isNotEmpty() }?.let {
            axids["dv360"] = it
        }

        getYdspAxid(guid)?.takeIf { it.isNotEmpty() }?.let {
            axids["ydsp"] = it
        }

        return axids
    }

    /**
     * Retrieves the DV360Axid string from the axidMap for given GUID.
     *
     * @param guid input GUID
     * @return DV360Axid string
     */
    fun getDv360Axid(guid: String? = null): String? {
        val a3Cookie = guidToA3Cookie[guid]
        // A null GUID, or one with no cookie mapping, falls back to the current account's cookie.
        // getAxids() with no argument therefore returns the current account's values.
        return axidMaps[(a3Cookie ?: currentA3Cookie)]?.dv360Axid
    }

    /**
     * Retrieves the GAMAxid string from the axidMap for given GUID.
     *
     * @param guid input GUID
     * @return GAMAxid string
     */
    fun getGamAxid(guid: String? = null): String? {
        val a3Cookie = guidToA3Cookie[guid]
        return axidMaps[(a3Cookie ?: currentA3Cookie)]?.gamAxid
    }

    /**
     * Returns GAM PPID for given GUID.
     *
     * @param guid input GUID
     * @return GAM PPID string
     */
    @Throws(IOException::class)
    fun getGamPPID(guid: String? = null): String? {
        // A missing GAM Axid is passed on as an empty string rather than null.
        return YahooAxidUtils.generateHexPPID(getGamAxid(guid) ?: "")
    }

    /**
     * Retrieves the TaboolaAxid string from the axidMap for given GUID.
     *
     * @param guid input GUID
     * @return TaboolaAxid string
     */
    fun getTaboolaAxid(guid: String? = null): String? {
        val a3Cookie = guidToA3Cookie[guid]
        return axidMaps[(a3Cookie ?: currentA3Cookie)]?.taboolaAxid
    }

    /**
     * Retrieves the YDSPAxid string from the axidMap for given GUID.
     *
     * @param guid input GUID
     * @return YDSPAxid string
     */
    fun getYdspAxid(guid: String? = null): String? {
        val a3Cookie = guidToA3Cookie[guid]
        return axidMaps[(a3Cookie ?: currentA3Cookie)]?.ydspAxid
    }

    /**
     * Applies the given Yahoo feature config values through the graph.
     * Requires [initialize] to have been called.
     *
     * @param yahooFeatureConfigProvider Yahoo feature config values to apply.
     */
    fun initializeYahooFeatureConfig(
        yahooFeatureConfigProvider: YahooFeatureConfig,
    ) {
        val instance = Global.instance
        if (!instance.isInitialized) {
            Log.d(logTag, "Please call initialize() before calling initializeYahooFeatureConfig().")
            return
        }
        try {
            // Config values are applied through the graph. Failures are logged and not rethrown to
            // the caller.
            instance.graph.action(null, YahooAxidConfigUpdater(instance, yahooFeatureConfigProvider))
        } catch (e: Exception) {
            Debug.logException(logTag, "Failed to update remote config values, error", e)
        }
    }

    fun provideCookiesForGuid(callback: ((String) -> List<HttpCookie>)?) {
        Global.instance.cookiesCallback = callback
    }

    fun provideEmailIdForGuid(callback: ((String) -> String)?) {
        Global.instance.emailCallback = callback
    }


    /**
     * Unregisters the consent listener from the privacy instance.
     */
    fun removeListener() {
        Global.instance.privacy.unregisterConsentListener()
    }

    /**
     * Remove the {[YahooAxidConfig] object that contains the configuration of axid client
     * from YahooAxidManager
     *
     * @param yahooAxidConfig [YahooAxidConfig] Yahoo axid config
     */
    fun removeYahooAxidClient(yahooAxidConfig: YahooAxidConfig) {
        // Only future fetchAllAxids passes skip this config. Stored Axids stay, and coroutines
        // already running keep their reference and may still call its listeners.
        yahooAxidConfigList.remove(yahooAxidConfig)
    }

    enum class YahooAxidRequestMode { GAM, TABOOLA, DV360, YDSP, ALL }
}
