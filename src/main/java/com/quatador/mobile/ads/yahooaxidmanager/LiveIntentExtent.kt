/*
 * Manages the LiveIntent id set: it restores stored ids, schedules and issues refreshes, applies
 * responses and expires stale ids. Data flows from the consent record to its hash, and then to a
 * one-time cache check that may emit cachedIdSet. LiveIntentIdSetUpdater folds the cached set,
 * request results and expiry into idSet. idSet sets refreshDate, and each timer tick compares
 * refreshDate with the clock to set refreshDue. A due refresh emits refresh, which creates
 * activeRequest and starts LiveIntentRequestRestarter as a side effect. Request outcomes come back
 * through requestSuccess and requestFailure. The updater then fires activeRequestCompleted, which
 * clears the in-progress flag.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import behaviorgraph.Extent
import behaviorgraph.Graph
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import kotlin.Pair
import kotlin.random.Random

open class LiveIntentExtent(graph: Graph, globalExtent: GlobalExtent) :
    Extent<LiveIntentExtent>(graph) {
    companion object {
        val TAG: String = LiveIntentExtent::class.java.simpleName

        /**
         * Shared-preferences key under which the id set is stored as JSON.
         */
        const val LIVE_INTENT_DATA_KEY = "com.yahoo.axidManager.li"
    }

    val idSet = state<LiveIntentIdSet?>(null)
    /**
     * Once true, the stored ids are never read again by this extent, even if nothing matched.
     */
    val cachedIdsChecked = state(false)
    val cachedIdSet = typedMoment<LiveIntentIdSet>()

    val consentRecordHash = state<String?>(null)

    val activeRequest = state<LiveIntentRequest?>(null)
    val requestSuccess = typedMoment<Pair<LiveIntentRequest, LiveIntentIdSet>>()
    val requestFailure = typedMoment<LiveIntentRequest>()
    val activeRequestCompleted = moment()

    val consecutiveRetries = state(0)
    /**
     * Delays in seconds, indexed by the retry count in the refreshDate behavior.
     */
    val retryTimes = state(LiveIntentUtils.DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS)

    var refreshDate = state(0L)
    var refreshDue = state(true)
    var refreshInProgress = state(false)
    var refresh = typedMoment<LiveIntentRequest.Config?>()
    val refreshFailed = moment()
    /**
     * Fraction of the remaining lifetime to wait before refreshing.
     */
    val earlyRefreshRelativeRate = state(0.95)

    val expire = moment()
    val expireDate = state<Long?>(null)

    val featureEnabledSdkConfig = state<Boolean>(false)
    val featureEnabledRemoteConfig = state<Boolean>(true)
    val featureEnabled = state<Boolean>(false)


    val controlBucketSize = state<Double>(0.02)

    // LiveIntentIdSetUpdater and LiveIntentExpiryChecker know these resources by these names.
    val idSetResponse get() = cachedIdSet
    val completedRequest get() = requestSuccess
    val request get() = activeRequest
    val success get() = activeRequestCompleted
    val retryCount get() = consecutiveRetries
    val failure get() = refreshFailed
    /**
     * The helpers see request failures under the name requestCancelled, and refreshFailed under
     * the name failure.
     */
    val requestCancelled get() = requestFailure
    val expired get() = expire
    val expirationTime get() = expireDate
    val consentRecord get() = consentRecordHash

    init {
        behavior()
            .supplies(
                featureEnabled,
            )
            .demands(
                featureEnabledRemoteConfig,
                featureEnabledSdkConfig,
            )
            .runs {
                // The feature is on only when both the remote and SDK flags are true. The SDK flag
                // starts false, so the feature starts off.
                featureEnabled.update(featureEnabledRemoteConfig.value && featureEnabledSdkConfig.value)
            }

        behavior()
            .supplies(consentRecordHash)
            .demands(globalExtent.currentUserConsentRecord)
            .runs {
                // No consent record gives a null hash, and a null hash blocks the cache restore
                // below.
                consentRecordHash.update(globalExtent.currentUserConsentRecord.value?.let { YahooAxidUtils.getConsentRecordHash(it) })
            }

        behavior()
            .supplies(
                cachedIdsChecked,
                cachedIdSet,
            )
            .demands(
                globalExtent.sdkInitialized,
                globalExtent.currentUserConsentRecord,
                consentRecordHash,
            )
            .runs {
                // Restores the stored ids once, when consent is known, if their digest still matches.
                val record = globalExtent.currentUserConsentRecord.value
                if (globalExtent.sdkInitialized.value && !cachedIdsChecked.value && record != null) {
                    // Set before any reading, so a missing, disallowed or malformed cache is not
                    // retried.
                    cachedIdsChecked.update(true)
                    val hashDigest = consentRecordHash.value
                    if (record.isLocalStorageAccessAllowed() && !hashDigest.isNullOrEmpty()) {
                        val json = Global.instance.getSharedPreferences()?.getString(LIVE_INTENT_DATA_KEY, null)
                        val stored = try {
                            // Malformed JSON is caught and logged, and is treated as no stored
                            // ids.
                            json?.let { Gson().fromJson(it, LiveIntentIdSet::class.java) }
                        } catch (e: Exception) {
                            Debug.logException(TAG, "Failed to read the stored LiveIntent ids", e)
                            null
                        }
                        // Ids stored under a different consent digest are ignored.
                        if (stored != null && stored.hashDigest == hashDigest) {
                            cachedIdSet.update(stored)
                        }
                    }
                }
            }

        // LiveIntentIdSetUpdater does the work and also supplies the retry count and completion
        // moment.
        behavior()
            .supplies(
                idSet,
                expireDate,
                refreshFailed,
                activeRequestCompleted,
                consecutiveRetries,
            )
            .demands(
                requestSuccess,
                requestFailure,
                expire,
                cachedIdSet,
            )
            .runs(LiveIntentIdSetUpdater(this, globalExtent))

        // The didAdd demand makes the checker run once when the extent is added, as well as on
        // every timer tick and every hash change.
        behavior()
            .supplies(expire)
            .demands(
                globalExtent.timerTick,
                consentRecordHash,
                didAdd,
            )
            .runs(LiveIntentExpiryChecker(globalExtent, this, graph))

        behavior()
            .supplies(refreshDate)
            .demands(
                idSet,
                refreshFailed,
                consecutiveRetries,
                retryTimes,
                earlyRefreshRelativeRate,
            )
            .runs {
                val now = graph.currentEvent!!.timestamp
                // For example, with now 1,000,000 ms, expiration 1,100,000 and rate 0.95, the next
                // refresh is at 1,095,000.
                if (idSet.justUpdated) {
                    val expiration = idSet.value?.expiration
                    // Refresh after the configured fraction of the remaining lifetime; a missing or
                    // expired id set is refreshed now.
                    refreshDate.update(
                        if (expiration != null && expiration > now) (earlyRefreshRelativeRate.value * (expiration - now) + now).toLong()
                        else now
                    )
                } else if (refreshFailed.justUpdated) {
                    // Back off by the delay (seconds) of this attempt, the last one once they run out.
                    val delays = retryTimes.value
                    // The index is the retry count minus one, clamped to the list. With three
                    // delays, 1 retry uses delays[0], 5 retries use delays[2], and 0 retries is
                    // coerced to delays[0]. An empty list makes the refresh due now.
                    refreshDate.update(
                        if (delays.isNotEmpty()) now + (delays[minOf(consecutiveRetries.value - 1, delays.size - 1).coerceAtLeast(0)] * 1000).toLong()
                        else now
                    )
                }
            }

        behavior()
            .supplies(refreshDue)
            .demands(globalExtent.timerTick, refreshDate)
            .runs {
                // Falls back to Global.instance.now() when there is no current event. refreshDate
                // starts at 0, so the first tick finds a refresh due.
                refreshDue.update((graph.currentEvent?.timestamp ?: Global.instance.now()) >= refreshDate.value)
            }

        behavior()
            .supplies(
                refreshInProgress,
                refresh
            )
            .demands(
                refreshDue,
                activeRequestCompleted,
                cachedIdsChecked,
                featureEnabled,
                globalExtent.site,
                globalExtent.currentUserConsentRecord,
                globalExtent.sdkInitialized,
                globalExtent.aaidFetchComplete,
                globalExtent.aaid,
                globalExtent.isLimitedAdTrackingEnabled,
            )
            .runs {
                // A completed request clears the in-progress flag, so a due refresh can start again.
                var inProgress = refreshInProgress.value
                if (activeRequestCompleted.justUpdated) {
                    inProgress = false
                }
                // A refresh starts only when no request is running, the feature is enabled, a
                // refresh is due, the cache has been checked, the SDK is initialized and the AAID
                // fetch has finished.
                if (!inProgress && featureEnabled.value && refreshDue.value && cachedIdsChecked.value
                    && globalExtent.sdkInitialized.value && globalExtent.aaidFetchComplete.value
                ) {
                    val site = globalExtent.site.value
                    val record = globalExtent.currentUserConsentRecord.value
                    // Without a site or a consent record nothing is emitted and inProgress stays
                    // false, so a later update of any demand can try again.
                    if (site != null && record != null) {
                        Log.d(TAG, "refresh LiveIntent ids")
                        refresh.update(
                            LiveIntentRequest.Config(site, record, globalExtent.aaid.value,
                                globalExtent.isLimitedAdTrackingEnabled.value ?: false)
                        )
                        inProgress = true
                    }
                }
                // Written on every run, so a completion in the same event both clears the flag and
                // allows a new refresh.
                refreshInProgress.update(inProgress)
            }

        behavior()
            .supplies(activeRequest)
            .demands(
                refresh,
                activeRequestCompleted,
            )
            .runs {
                if (refresh.justUpdated) {
                    // A refresh replaces the active request; the old one is cancelled by the restarter.
                    val request = refresh.value?.let { Factory.instance.liveIntentRequest(it) }
                    activeRequest.update(request)
                    // Runs after the event, and gets the new request even when that request is
                    // null.
                    sideEffect(null, LiveIntentRequestRestarter(this, request))
                } else if (activeRequestCompleted.justUpdated) {
                    // Completion clears the active request only when no refresh happened in the
                    // same event.
                    activeRequest.update(null)
                }
            }
    }

    /**
     * Returns a uniform value in [0, 1). The method is open, so a subclass can substitute the
     * value.
     */
    open fun bucketAssignmentRandomNumber(): Double {
        return Random.nextDouble()
    }
}
