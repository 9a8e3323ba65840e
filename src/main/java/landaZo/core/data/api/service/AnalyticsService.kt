/*
 * Declares Retrofit POST calls that send analytics events and error events as request bodies, each
 * tagged with the post id header. Neither reply is parsed into a value, so each Deferred yields
 * Unit.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import landaZo.common.model.Event
import landaZo.core.domain.model.ErrorEvent

/**
 * This interface represents an analytics service
 *
 */
internal interface AnalyticsService {

    @POST("event")
    fun sendEventAsync(
        @Header("x-post-id") postId: String,
        @Body event: Event
    ): Deferred<Unit>

    @POST("error")
    fun sendErrorEventAsync(
        @Header("x-post-id") postId: String,
        @Body event: ErrorEvent
    ): Deferred<Unit>
}
