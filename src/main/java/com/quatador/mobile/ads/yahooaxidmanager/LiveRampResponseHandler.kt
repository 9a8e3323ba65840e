package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.ads.yahooaxidmanager.event.LiveRampRequestFailureEvent
import com.quatador.mobile.ads.yahooaxidmanager.event.LiveRampResponseEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.ads.yahooaxidmanager.status.LiveRampRequestError
import java.net.HttpURLConnection

/**
 * Callback for a finished request. It turns the Result into a new graph action on the owning
 * extent and logs an analytics event.
 */
internal class LiveRampResponseHandler(private val extent: LiveRampUserExtent):
    (LiveRampRequest, Result<LiveRampIdSet>, Int?, Int?, Long) -> Unit {
    override fun invoke(request: LiveRampRequest, response: Result<LiveRampIdSet>, requestResponseCode: Int? /*httpResponseCode*/, serviceResponseCode: Int?, fetchDurationMillis: Long) {
        try {
            val content: LiveRampIdSet? =
                if (response.isFailure) null else response.getOrNull()
            if (response.isSuccess && content != null) {
                extent.requestSuccess.updateWithAction(Pair(request, content))
                val responseEvent = LiveRampResponseEvent(
                    idSet = content,
                    httpResponseCode = requestResponseCode,
                    duration_ms = fetchDurationMillis)
                Global.instance.analytics.logEvent(responseEvent)
            } else if (response.isFailure) {
                // Null when the failure is not a LiveRampRequestError. The failure event then has
                // no service code.
                val error = response.exceptionOrNull() as? LiveRampRequestError
                extent.requestFailure.updateWithAction(
                    Triple (
                        request,
                        error,
                        requestResponseCode?: HttpURLConnection.HTTP_BAD_REQUEST
                    )
                )

                val failureEvent = LiveRampRequestFailureEvent(
                    httpResponseCode = requestResponseCode,
                    serviceResponseCode = error?.errorCode,
                    duration_ms = fetchDurationMillis)
                Global.instance.analytics.logEvent(failureEvent)
            }
        } catch (ex: Exception) {
            Debug.logException(LiveRampUserExtent.TAG, "Failed to update LiveRamp request response state with exception", ex)
        }
    }
}
