package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk

/**
 * Cancels the current LiveIntent request, if any, and begins the given one.
 */
class LiveIntentRequestRestarter(val extent: LiveIntentExtent,
                                 val request: LiveIntentRequest?)
     : ExtentThunk<LiveIntentExtent> {
    override fun invoke(LiveIntentExtentRaw: LiveIntentExtent) {
        extent.request.traceValue()?.cancel()
        // A null request only cancels the current one, and nothing new is begun.
        request?.begin(LiveIntentResponseUpdater(extent))
    }
}
