/*
 * Declares Retrofit POST calls for reading a conversation, posting async requests, fetching
 * comment counters and reading realtime data. Each call sends the post id in the x-post-id header
 * and its request in the body. The realtime read path starts with a slash and resolves differently
 * from the other three.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import landaZo.core.data.remote.model.requests.AsyncRequest
import landaZo.core.data.remote.model.requests.ConversationCountersRequest
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.requests.RealtimeRequest
import landaZo.core.data.remote.model.responses.ConversationCountersResponse
import landaZo.core.data.remote.model.responses.ReadConversationResponse
import landaZo.core.data.remote.model.responses.RealtimeResponse

internal interface ConversationService {
    @POST("conversation/read")
    fun readConversationAsync(
        @Header("x-post-id") postId: String,
        @Body request: ReadConversationRequest
    ): Deferred<ReadConversationResponse>

    /**
     * The reply is not parsed into a value, so callers only learn whether the call completed or
     * failed.
     */
    @POST("conversation/async")
    fun async(
        @Header("x-post-id") postId: String,
        @Body asyncRequest: AsyncRequest
    ): Deferred<Unit>

    @POST("conversation/count")
    fun commentsCountersAsync(
        @Header("x-post-id") postId: String,
        @Body request: ConversationCountersRequest
    ): Deferred<ConversationCountersResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths above.
     */
    @POST("/conversation/realtime/read")
    fun readRealtimeDataAsync(
        @Header("x-post-id") postId: String,
        @Body request: RealtimeRequest
    ): Deferred<RealtimeResponse>
}
