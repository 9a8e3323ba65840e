package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk

/**
 * Cancels the current LiveRamp request, if any, and begins the given one.
 */
class LiveRampRequestRestarter(
    val userExtent: LiveRampUserExtent,
    val request: LiveRampRequest?
) : ExtentThunk<LiveRampUserExtent> {
    override fun invoke(liveRampUserExtentRaw: LiveRampUserExtent) {
        userExtent.activeRequest.traceValue()?.cancel()
        request?.begin(LiveRampResponseHandler(userExtent))
    }
}
