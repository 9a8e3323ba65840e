/*
 * Retrofit endpoints for a post's notifications: fetching them and marking them read. Both are
 * scoped by the post id in the x-post-id header, and each returns a Deferred that the caller
 * awaits.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

internal interface NotificationsService {
    @GET("notifications")
    fun getNotifications(@Header("x-post-id") postId: String): Deferred<NotificationsRemote>

    @POST("notifications/read")
    fun markNotificationAsRead(
        @Header("x-post-id") postId: String,
        @Body request: MarkAsReadNotoficationRequest
    ): Deferred<Unit>
}
