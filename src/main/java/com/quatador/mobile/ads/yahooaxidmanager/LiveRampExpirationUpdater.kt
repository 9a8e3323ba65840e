package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk
import behaviorgraph.Graph
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet

/**
 * This node calculates the refresh timestamp of the LiveRamp id set,
 * from the retry times after a failed refresh, or else from the refresh date
 * or issue time in the response when the id set still matches the consent
 * record hash, limited ad tracking and TCF string.
 */
class LiveRampExpirationUpdater(
    val userExtent: LiveRampUserExtent,
    val graph: Graph
) : ExtentThunk<LiveRampUserExtent> {

    override fun invoke(liveRampUserExtentRaw: LiveRampUserExtent) {
        val liveRampExtent = userExtent.liveRampExtent
        val useconds = 1000

        if (userExtent.refreshFailed.justUpdated()) {
            val now = graph.currentEvent?.timestamp ?: Global.instance.now()

            val retryTimes = liveRampExtent.retryTimes.value()

            userExtent.refreshTimestamp.update(
                when {
                    retryTimes.isNotEmpty() -> {
                        // The retry count picks the entry, capped at the last one. With retryTimes
                        // [30, 60, 120], retry 2 gives now + 60000 and retry 5 gives now + 120000.
                        val retryIndex =
                            Math.min(userExtent.consecutiveRetries.value() - 1, retryTimes.size - 1)
                        now + (useconds * retryTimes[retryIndex]).toLong()
                    }
                    else -> {
                        // With no retry times configured, the refresh is due at once.
                        now
                    }
                }
            )
        } else {
        // it is not a failure, so we need to figure out the right refresh timestamp
            val liveRampIdSet = userExtent.idSet.value()
            // The stored id set applies only if it was issued for the current consent hash,
            // limited-ad-tracking state (null read as false) and TCF string.
            if (liveRampIdSet != null
                && liveRampIdSet.consentRecordHash == userExtent.consentRecordHash.value()
                && liveRampIdSet.lat == (userExtent.globalExtent.isLimitedAdTrackingEnabled.value() ?: false)
                && liveRampIdSet.tcf == Global.instance.tcfString) {
                when (liveRampIdSet.responseType) {
                    // Each of these response types waits its own configured period from issuedAt.
                    // For example, issued at 1000 with a period of 500 gives 1500.
                    LiveRampIdSet.ResponseType.CONSENT_CHECK_FAILED -> {
                        userExtent.refreshTimestamp.update(
                            liveRampIdSet.issuedAt + liveRampExtent.noConsentExpirationTime.value()
                        )
                    }
                    LiveRampIdSet.ResponseType.ENVELOPES_UNAVAILABLE -> {
                        userExtent.refreshTimestamp.update(
                            liveRampIdSet.issuedAt + liveRampExtent.envelopesUnavailableExpirationTime.value()
                        )
                    }
                    LiveRampIdSet.ResponseType.SUCCESS -> {
                        userExtent.refreshTimestamp.update(liveRampIdSet.refreshDate)
                    }
                    else -> {
                        // other response types leave the refresh timestamp unchanged
                    }
                }
            } else {
                // the id set does not match, so a refresh timestamp in the future
                // is moved to now so that a refresh can be executed
                val now = graph.currentEvent?.timestamp ?: Global.instance.now()
                val refreshTimestamp = userExtent.refreshTimestamp.value().toLong()
                // A timestamp already in the past is left as it is, so a due refresh is not pushed
                // back.
                if (refreshTimestamp > now) {
                    userExtent.refreshTimestamp.update(now)
                }
            }
        }
    }
}
