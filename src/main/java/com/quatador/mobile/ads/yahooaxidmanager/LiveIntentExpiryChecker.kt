package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import behaviorgraph.ExtentThunk
import behaviorgraph.Graph

/**
 * A class to check current time against LiveIntent ID set expiration time.
 *
 * Runs on timer ticks and when the extent is added; a changed consent record
 * also marks the id set as expired.
 */
class LiveIntentExpiryChecker(val globalExtent: GlobalExtent,
                              val liveIntentExtent: LiveIntentExtent,
                              val graph: Graph)
    : ExtentThunk<LiveIntentExtent> {

    override fun invoke(liveIntentExtentRaw: LiveIntentExtent) {
        if (globalExtent.timerTick.justUpdated() ||
            liveIntentExtent.didAdd.justUpdated()
        ) {
            val now =
                graph.currentEvent?.timestamp
            val expiration =
                liveIntentExtent.idSet.traceValue()?.expiration
            // An IdSet expiring at 1000 counts as expired when now is 1000. Nothing happens while
            // either time is unknown.
            if (now != null && expiration != null && now >= expiration) {
                liveIntentExtent.expired.update()
                liveIntentExtent.sideEffect(
                    null,
                    LiveIntentExpirySideEffect()
                )
            }
        } else if (liveIntentExtent.consentRecord.justUpdated() &&
            liveIntentExtent.consentRecord.traceValue() != null) {
            // Any non-null consent change expires the id set, whatever its expiration time.
            Log.d(LiveIntentExtent.TAG, "consentRecord change, id sets expired")
            liveIntentExtent.expired.update()
            liveIntentExtent.sideEffect(
                null,
                LiveIntentExpirySideEffect()
            )
        }
    }
}
