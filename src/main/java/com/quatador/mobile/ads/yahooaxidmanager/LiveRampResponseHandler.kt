/*
 * Reports the outcome of one LiveRamp request back into the user's LiveRampUserExtent and logs an
 * analytics event for it. The extent passes a new instance to LiveRampRequest.begin. The request
 * calls it with its result, HTTP code and fetch time. The handler turns success or failure into
 * the extent's requestSuccess or requestFailure moment, which drives the extent's retry and
 * refresh scheduling.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.ads.yahooaxidmanager.event.LiveRampFailure
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveRampSuccess
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import io.opentelemetry.api.logs.Severity
import java.net.HttpURLConnection

internal class LiveRampResponseHandler(private val extent: LiveRampUserExtent):
    (LiveRampRequest, Result<LiveRampIdSet>, Int?, Int?, Long) -> Unit {
    /**
     * A success whose value is null matches neither branch, so no moment fires and no event is
     * logged.
     */
    override fun invoke(request: LiveRampRequest, response: Result<LiveRampIdSet>, requestResponseCode: Int? /*httpResponseCode*/, serviceResponseCode: Int?, fetchDurationMillis: Long) {
        try {
            val content: LiveRampIdSet? =
                if (response.isFailure) null else response.getOrNull()
            if (response.isSuccess && content != null) {
                extent.requestSuccess.updateWithAction(Pair(request, content))
                val config = request.config
                val responseEvent = LiveRampSuccess(content, requestResponseCode, fetchDurationMillis, config.lat,
                    config.emailAddress != null, config.consentRecord, request.generateCookieString(), config.envelopes != null)
                Global.instance.analytics.logEvent(responseEvent)
            } else if (response.isFailure) {
                // Errors of any other type become null here; the failure is still reported, and
                // the event then records no error class name.
                val error = response.exceptionOrNull() as? LiveRampRequestError
                extent.requestFailure.updateWithAction(
                    Triple (
                        request,
                        error,
                        requestResponseCode?: HttpURLConnection.HTTP_BAD_REQUEST
                    )
                )

                val config = request.config
                val failureEvent = LiveRampFailure(requestResponseCode, fetchDurationMillis, error?.javaClass?.simpleName, Severity.WARN,
                    config.lat, config.emailAddress != null, config.consentRecord, request.generateCookieString(), config.envelopes != null)
                Global.instance.analytics.logEvent(failureEvent)
            }
        } catch (ex: Exception) {
            // An exception thrown while updating the graph or logging is logged here rather than
            // thrown to the request's caller.
            Debug.logException(LiveRampUserExtent.TAG, "Failed to update LiveRamp request response state with exception", ex)
        }
    }
}
