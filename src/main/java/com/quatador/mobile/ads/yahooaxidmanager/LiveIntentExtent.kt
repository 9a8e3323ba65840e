package com.quatador.mobile.ads.yahooaxidmanager

import androidx.activity.result.b_2
import androidx.window.embedding.f_2
import behaviorgraph.Extent
import behaviorgraph.Graph
import com.google.android.exoplayer2.analytics.w0_2
import com.google.android.exoplayer2.analytics.w_2
import com.google.android.exoplayer2.offline.a_2
import com.google.firebase.database.android.c_2
import com.google.firebase.database.android.d
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import kotlin.Pair
import kotlin.random.Random

/**
 * Open so that bucketAssignmentRandomNumber can be overridden.
 */
internal open class LiveIntentExtent(graph: Graph, globalExtent: GlobalExtent) :
    Extent<LiveIntentExtent>(graph) {
    companion object {
        val TAG: String = LiveIntentExtent::class.java.simpleName

        const val LIVE_INTENT_DATA_KEY = "com.yahoo.axidManager.li"
    }

    val idSet = state<LiveIntentIdSet?>(null)
    val cachedIdsChecked = state(false)
    val cachedIdSet = typedMoment<LiveIntentIdSet>()

    val consentRecordHash = state<String?>(null)

    val activeRequest = state<LiveIntentRequest?>(null)
    val requestSuccess = typedMoment<Pair<LiveIntentRequest, LiveIntentIdSet>>()
    val requestFailure = typedMoment<LiveIntentRequest>()
    val activeRequestCompleted = moment()

    val consecutiveRetries = state(0)
    val retryTimes = state(LiveIntentUtils.DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS)

    var refreshDate = state(0L)
    /**
     * refreshDate starts at 0 and refreshDue at true, so the first refresh does not wait for a
     * computed date.
     */
    var refreshDue = state(true)
    var refreshInProgress = state(false)
    var refresh = typedMoment<LiveIntentRequest.Config?>()
    val refreshFailed = moment()
    val earlyRefreshRelativeRate = state(0.95)

    val expire = moment()
    val expireDate = state<Long?>(null)

    val featureEnabledSdkConfig = state<Boolean>(false)
    /**
     * Remote config starts enabled and SDK config starts disabled. The derived featureEnabled
     * starts false until its behavior runs.
     */
    val featureEnabledRemoteConfig = state<Boolean>(true)
    val featureEnabled = state<Boolean>(false)


    val controlBucketSize = state<Double>(0.02)

    init {
        behavior()
            .supplies(
                featureEnabled,
            )
            .demands(
                featureEnabledRemoteConfig,
                featureEnabledSdkConfig,
            )
            .runs(b_2(this, 6))

        behavior()
            .supplies(consentRecordHash)
            .demands(globalExtent.currentUserConsentRecord)
            .runs(c_2(globalExtent, this))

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
            .runs(w_2(globalExtent, this, 1))

        // This is the only supplier of idSet and expireDate. Success, failure, expiry and cached
        // ids all go through these four moments.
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

        // Demanding didAdd makes the expiry check also run once when the extent is added, not only
        // on timer ticks.
        behavior()
            .supplies(expire)
            .demands(
                globalExtent.timerTick,
                consentRecordHash,
                didAdd,
            )
            .runs(LiveIntentExpiryChecker(globalExtent, this, graph))

        // The refresh date is recomputed whenever the ids, the failures, the retry count or the
        // timing settings change.
        behavior()
            .supplies(refreshDate)
            .demands(
                idSet,
                refreshFailed,
                consecutiveRetries,
                retryTimes,
                earlyRefreshRelativeRate,
            )
            .runs(f_2(this))

        behavior()
            .supplies(refreshDue)
            .demands(globalExtent.timerTick, refreshDate)
            .runs(a_2(this))

        // A refresh is considered only when all of these inputs are in place. This behavior also
        // owns refreshInProgress.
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
            .runs(w0_2(this, globalExtent, 1))

        // activeRequest changes only on a refresh or on completion of the active request.
        behavior()
            .supplies(activeRequest)
            .demands(
                refresh,
                activeRequestCompleted,
            )
            .runs(d(this, 1))
    }

    /**
     * The default draws uniformly from [0.0, 1.0). Overriding it makes bucket assignment
     * deterministic.
     */
    open fun bucketAssignmentRandomNumber(): Double {
        return Random.nextDouble()
    }
}
