/*
 * Acts as a completion callback for a LiveIntent request, taking the request, its result and two
 * optional latencies. A non-null successful result is posted to the extent as requestSuccess, and
 * a failure as requestFailure. Each post is followed by an analytics event describing the outcome.
 * A success that carries a null id set matches no branch, so nothing is recorded.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveFailure
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveIntentResolveSuccess
import io.opentelemetry.api.logs.Severity
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentIdSet
import kotlin.Pair
import kotlin.Result

internal class LiveIntentResponseUpdater(private val extent: LiveIntentExtent) :
    (LiveIntentRequest, Result<LiveIntentIdSet?>, Int?, Int?) -> Unit {
   override fun invoke(
        request: LiveIntentRequest,
        result: Result<LiveIntentIdSet?>,
        latencyMs: Int?,
        networkLatencyMs: Int?,
    ) {
        try {
            when {
                result.isSuccess && result.getOrNull() != null -> {
                    // updateWithAction wraps the update in a new graph action, so the callback can
                    // run outside an existing event.
                    extent.requestSuccess.updateWithAction(request to result.getOrNull()!!)
                    // Reads idSet after the action. When no id set is present, an empty collection
                    // is logged.
                    val ids = extent.idSet.value()?.ids.orEmpty()
                    val config = request.config
                    val pixelResolveResponseEvent = LiveIntentResolveSuccess(ids, latencyMs, null, config.consentRecord,
                        !YahooAxidManager.currentA3Cookie.isNullOrEmpty(), config.limitedAdTracking)
                    Global.instance.analytics.logEvent(pixelResolveResponseEvent)
                }

                result.isFailure -> {
                    extent.requestFailure.updateWithAction(request)
                    val config = request.config
                    val requestFailureEvent = LiveIntentResolveFailure(null, latencyMs, networkLatencyMs, Severity.WARN,
                        result.exceptionOrNull()?.javaClass?.simpleName, config.limitedAdTracking, config.consentRecord,
                        !YahooAxidManager.currentA3Cookie.isNullOrEmpty())
                    Global.instance.analytics.logEvent(requestFailureEvent)
                }
            }
        } catch (error: Exception) {
            // Exceptions from the graph updates or the analytics logging are logged here instead
            // of reaching the caller.
            Debug.logException(
                LiveIntentExtent.TAG,
                "Failed to update LiveIntent request response state with exception",
                error,
            )
        }
    }

}
