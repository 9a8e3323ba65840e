/*
 * Handles one input per event, checked in order: a new id set response, a completed request
 * matching the current request, a cancellation of the current request, then expiry. An unexpired
 * id set is stored in idSet. A failed or cancelled request increments retryCount and updates
 * failure. Any change to idSet is then copied to expirationTime and passed to a side effect.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log
import behaviorgraph.ExtentThunk

/**
 * Takes a LiveIntent IdSet that has not yet expired into [LiveIntentExtent.idSet],
 * counts failed and cancelled requests and clears the IdSet once it has expired.
 */
class LiveIntentIdSetUpdater(val extent: LiveIntentExtent, val globalExtent: GlobalExtent) : ExtentThunk<LiveIntentExtent> {
    override fun invoke(liveIntentExtentRaw: LiveIntentExtent) {
        // A response whose expiration is not later than the current event timestamp is dropped,
        // and retryCount is left as it is.
        if (extent.idSetResponse.justUpdated()) {
            extent.idSetResponse.value()
                ?.takeIf { it.expiration > extent.graph.currentEvent!!.timestamp }
                ?.let { extent.idSet.update(it) }
        } else if (extent.completedRequest.justUpdated()
            && extent.request.traceValue() != null
            && extent.completedRequest.value()?.first == extent.request.traceValue()
        ) {
            extent.success.update()
            extent.completedRequest.value()
                ?.second!!
                .takeIf { it.expiration > extent.graph.currentEvent!!.timestamp }
                ?.let {
                    extent.idSet.update(it)
                    extent.retryCount.update(0)
                }
            ?: run {
                extent.retryCount.update(extent.retryCount.value()!! +1)
                extent.failure.update()
            }
        } else if (extent.requestCancelled.justUpdated()
            && extent.request.traceValue()?.let { extent.requestCancelled.value() ==  it } == true
        ) {
            // A cancellation updates both success and failure, like an expired response.
            extent.success.update()
            extent.retryCount.update(extent.retryCount.value()!! +1)
            extent.failure.update()
        } else if (extent.expired.justUpdated()) {
            Log.d(LiveIntentExtent.TAG, "LiveIntent id set expired, set idSet to null")
            extent.idSet.update(null)
        }

        // Runs after the branches above, so it sees idSet changes made earlier in this call,
        // including the clear to null.
        if (extent.idSet.justUpdated()) {
            val idSet = extent.idSet.value()
            extent.expirationTime.update(idSet?.expiration)
            extent.sideEffect(
                null,
                LiveIntentIdSetSideEffect(
                    globalExtent,
                    idSet
                )
            )
        }
    }
}
