/*
 * Tracks one user's LiveRamp IdSet as a set of behavior-graph behaviors and decides when to fetch
 * a new one. Global consent records yield this user's record and hash. Request results update
 * idSet and a retry count, which set refreshTimestamp; each global timer tick compares that with
 * the clock to set refreshDue. When refreshDue and every readiness condition hold, one behavior
 * emits refresh with a request Config and another starts it as activeRequest. The response handler
 * fires requestSuccess or requestFailure back in, and activeRequestCompleted clears
 * refreshInProgress so another request can start.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Extent
import behaviorgraph.Graph
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord

/**
 * guid selects this user's entry in the global consent records and is passed to the cookies
 * callback.
 */
class LiveRampUserExtent(graph: Graph, val guid: String) : Extent<LiveRampUserExtent>(graph) {
    //these are extents that this extent depends on
    val globalExtent = Global.instance.globalExtent
    val liveRampExtent = Global.instance.liveRampExtent

    /**
     * Latest IdSet from a successful request; its envelopes and consentRecordHash are reused when
     * building the next request.
     */
    val idSet = state<LiveRampIdSet?>(null)
    val emailAddress = state<String?>(null)
    /**
     * True from the moment this extent becomes the current user until an email address arrives
     * through updateEmailAddress; while true, no request is made.
     */
    val requestingEmailAddress = state(false)

    val updateEmailAddress = this.typedMoment<String>()

    val isCurrentUser = state(false)
    val consentRecord = state<ConsentRecord?>(null)
    val consentRecordHash = state<String?>(null)

    val activeRequest = state<LiveRampRequest?>(null)
    val requestSuccess = this.typedMoment<Pair<LiveRampRequest,LiveRampIdSet>>()
    val requestFailure = this.typedMoment<Triple<LiveRampRequest, LiveRampRequestError?, Int>>()
    val activeRequestCompleted = moment()
    /**
     * Failures since the last success; reset to 0 on success and used, minus one, as an index into
     * retryTimes.
     */
    val consecutiveRetries = state(0)

    //The next two fields define when the IdSet should be refreshed
    // refreshDue is recomputed from refreshTimestamp on every global timer tick
    val refreshTimestamp = state(0L)
    /**
     * Starts true, and refreshTimestamp starts at 0, so a new user is due for a fetch as soon as
     * the other request conditions hold.
     */
    val refreshDue = state(true)
    /**
     * Set when a request is emitted and cleared on activeRequestCompleted; the gate requires it
     * false, so at most one request is in flight per user.
     */
    val refreshInProgress = state(false)

    val refresh = typedMoment<LiveRampRequest.Config>()

    val refreshFailed = moment()

    companion object {
        val TAG: String = "LiveRampUserExtent"
    }

    init {
        behavior()
            .supplies(isCurrentUser)
            .demands(didAdd, liveRampExtent.currentUser)
            .runs { isCurrentUser.update(liveRampExtent.currentUser.value == this) }

        behavior()
            .supplies(consentRecord)
            .demands(didAdd, globalExtent.consentRecords)
            .runs { consentRecord.update(globalExtent.consentRecords.value?.get(guid)) }

        behavior()
            .supplies(consentRecordHash)
            .demands(consentRecord)
            .runs { consentRecordHash.update(consentRecord.value?.let { YahooAxidUtils.getConsentRecordHash(it) }) }

        behavior()
            .supplies (emailAddress, requestingEmailAddress)
            .demands (updateEmailAddress, isCurrentUser)
            .runs {
                // An email update takes precedence over a change to current user in the same
                // event.
                if (updateEmailAddress.justUpdated) {
                    emailAddress.update(updateEmailAddress.value)
                    requestingEmailAddress.update(false)
                } else if (isCurrentUser.justUpdatedTo(true)) {
                    requestingEmailAddress.update(true)
                }
            }


        behavior()
            .supplies(idSet, refreshFailed, activeRequestCompleted, consecutiveRetries)
            .demands(didAdd, requestSuccess, requestFailure, liveRampExtent.cachedIdSets)
            .runs {
                if (requestSuccess.justUpdated) {
                    requestSuccess.value?.let { idSet.update(it.second) }
                    consecutiveRetries.update(0)
                    activeRequestCompleted.update()
                } else if (requestFailure.justUpdated) {
                    // The count is raised in the same behavior that fires refreshFailed; the
                    // timestamp behavior demands both, so it reads the new count.
                    consecutiveRetries.update(consecutiveRetries.value + 1)
                    refreshFailed.update()
                    activeRequestCompleted.update()
                }
            }

        behavior()
            .supplies(refreshTimestamp)
            .demands(
                idSet,
                refreshFailed,
                consecutiveRetries,
                consentRecordHash,
                liveRampExtent.retryTimes.order(),
                liveRampExtent.noConsentExpirationTime.order(),
                liveRampExtent.envelopesUnavailableExpirationTime.order(),
                globalExtent.isLimitedAdTrackingEnabled
            )
            .runs {
                val now = System.currentTimeMillis()
                if (refreshFailed.justUpdated) {
                    // back off by the retry delay configured for the current attempt
                    val retryTimes = liveRampExtent.retryTimes.value
                    // Example: retryTimes [5.0, 30.0] seconds; after the first failure the count
                    // is 1 and index 0 gives 5 s, so the timestamp is now + 5000 ms; from the
                    // third failure on the index is past the end and the last entry, 30 s, is
                    // used; an empty list gives 0, so the next tick finds the refresh due.
                    val retryDelay = retryTimes.getOrNull(consecutiveRetries.value - 1) ?: retryTimes.lastOrNull() ?: 0.0
                    refreshTimestamp.update(now + (retryDelay * 1000).toLong())
                } else if (idSet.justUpdated || consentRecordHash.justUpdated || globalExtent.isLimitedAdTrackingEnabled.justUpdated) {
                    // On a new IdSet or a change in consent hash or limited ad tracking, the next
                    // refresh is pushed out by an expiration time chosen by the limited ad
                    // tracking flag; it is added without the factor of 1000 applied to retry
                    // delays.
                    val expirationTime =
                        if (globalExtent.isLimitedAdTrackingEnabled.value == true) liveRampExtent.noConsentExpirationTime.value
                        else liveRampExtent.envelopesUnavailableExpirationTime.value
                    refreshTimestamp.update(now + expirationTime)
                }
            }

        behavior()
            .supplies(refreshDue)
            .demands(globalExtent.timerTick, refreshTimestamp)
            .runs {
                // Runs on every tick and on any timestamp change, so a new timestamp takes effect
                // in the same event.
                refreshDue.update(System.currentTimeMillis() >= refreshTimestamp.value)
            }

        behavior()
            .supplies (refreshInProgress, refresh)
            .demands (
                refreshDue, activeRequestCompleted,
                isCurrentUser, consentRecord, consentRecordHash,
                requestingEmailAddress, emailAddress,
                liveRampExtent.cachedIdSetsChecked,
                liveRampExtent.featureEnabled,
                liveRampExtent.dropEnvelopesOnConsentRefresh,
                globalExtent.site, globalExtent.sdkInitialized, globalExtent.aaidFetchComplete, globalExtent.isLimitedAdTrackingEnabled,
                idSet.order() // read for ordering only, not as a trigger
            )
            .runs {
                // Clearing this before the gate lets a request that finished in this event be
                // followed at once by another if refreshDue, already recomputed from the new
                // timestamp, is still true.
                if (activeRequestCompleted.justUpdated) {
                    refreshInProgress.update(false)
                }

                val gateForRequest = refreshDue.value && !refreshInProgress.value
                    && liveRampExtent.cachedIdSetsChecked.value == true
                    && !requestingEmailAddress.value
                    && isCurrentUser.value
                    && liveRampExtent.featureEnabled.value == true
                    && globalExtent.sdkInitialized.value == true
                    && globalExtent.aaidFetchComplete.value == true
                if (!gateForRequest) return@runs

                // skip when the consent record has not changed since the last IdSet
                val hash = consentRecordHash.value
                // Applies only under limited ad tracking and only with a non-empty hash;
                // refreshInProgress stays false, so the check runs again on the next trigger.
                if (globalExtent.isLimitedAdTrackingEnabled.value == true && !hash.isNullOrEmpty() && hash == idSet.value?.consentRecordHash) {
                    return@runs
                }

                // A null consent record ends the behavior here, before refreshInProgress is set,
                // so no request starts.
                val request = LiveRampRequest.Config(
                    emailAddress = emailAddress.value, envelopes = idSet.value?.envelopes,
                    site = globalExtent.site.value ?: "", consentRecord = consentRecord.value ?: return@runs,
                    consentRecordHash = hash, lat = globalExtent.isLimitedAdTrackingEnabled.value ?: false,
                    tcf = Global.instance.tcfString, cookies = Global.instance.cookiesCallback?.invoke(guid) ?: emptyList())
                refreshInProgress.update(true)
                refresh.update(request)
            }

        behavior()
            .supplies (activeRequest)
            .demands (refresh, activeRequestCompleted)
            .runs {
                if (refresh.justUpdated) {
                    val request = refresh.value?.let { LiveRampRequest(it) }
                    activeRequest.update(request)
                    if (request != null) {
                        // The request is begun as a side effect, after the graph event finishes,
                        // with a handler bound to this extent that reports the result through
                        // requestSuccess or requestFailure.
                        sideEffect { request.begin(LiveRampResponseHandler(this)) }
                    }
                } else if (activeRequestCompleted.justUpdated) {
                    activeRequest.update(null)
                }
            }
    }
}
