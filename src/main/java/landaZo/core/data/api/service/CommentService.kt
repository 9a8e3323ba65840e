/*
 * Declares the Retrofit calls for acting on comments: create, edit, rank, share, delete, status
 * lookup, report, muting a user, typing notices and upload signing. Each call sends the post id in
 * the x-post-id header. Most paths are relative to the base URL. The last three start with a
 * slash, so they resolve differently. Calls that expect no parsed body either return Unit or wrap
 * Unit in a Response so the status can be checked.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import landaZo.core.data.remote.model.CommentRemote
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CloudinaryLoginRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.data.remote.model.requests.TypingCommentRequest
import landaZo.core.data.remote.model.responses.CloudinaryLoginResponse
import landaZo.core.data.remote.model.responses.DeleteCommentResponse
import landaZo.core.data.remote.model.responses.RankCommentResponse
import landaZo.core.data.remote.model.responses.ShareLinkResponse

internal interface CommentService {
    /**
     * Shares its path with editCommentAsync; the HTTP verb, POST here and PATCH there, tells the
     * two apart.
     */
    @POST("conversation/comment")
    fun createCommentAsync(
        @Header("x-post-id") postId: String,
        @Body commentRequest: CreateCommentRequest
    ): Deferred<CommentRemote>

    @PATCH("conversation/comment")
    fun editCommentAsync(
        @Header("x-post-id") postId: String,
        @Body editCommentRequest: EditCommentRequest
    ): Deferred<CommentRemote>

    @POST("rank/rank/message")
    fun rankComment(
        @Header("x-post-id") postId: String,
        @Body rankCommentRequest: RankCommentRequest
    ): Deferred<RankCommentResponse>

    @POST("conversation/message/share")
    fun getShareLink(
        @Header("x-post-id") postId: String,
        @Body commentActionRequest: ActionCommentRequest
    ): Deferred<ShareLinkResponse>

    @HTTP(method = "DELETE", path = "conversation/comment", hasBody = true)
    fun deleteComment(
        @Header("x-post-id") postId: String,
        @Body commentActionRequest: ActionCommentRequest
    ): Deferred<DeleteCommentResponse>

    /**
     * The commentId fills the path segment, and the reply is read as a flat map of string keys to
     * string values.
     */
    @GET("message/{commentId}/status")
    fun commentStatus(
        @Header("x-post-id") postId: String,
        @Path("commentId") commentId: String
    ): Deferred<Map<String, String>>

    @POST("conversation/report/message")
    fun reportComment(
        @Header("x-post-id") postId: String,
        @Body commentActionRequest: ActionCommentRequest
    ): Deferred<Unit>

    /**
     * Acts as a plain POST with a body. The leading slash makes Retrofit resolve the path from the
     * host root, dropping any path in the base URL.
     */
    @HTTP(method = "POST", path = "/user/mute-user", hasBody = true)
    fun muteUser(
        @Header("x-post-id") postId: String,
        @Body muteUserRequest: MuteUserRequest
    ): Deferred<Response<Unit>>

    /**
     * Also rooted at the host by its leading slash; the Response wrapper lets the caller check the
     * status of a reply without a body.
     */
    @POST("/conversation/typing/create")
    fun typingComment(
        @Header("x-post-id") postId: String,
        @Body commentCommentRequest: TypingCommentRequest
    ): Deferred<Response<Unit>>

    /**
     * Rooted at the host like the two calls above; returns the signing data as a
     * CloudinaryLoginResponse.
     */
    @POST("/conversation/sign-upload")
    fun cloudinarySign(
        @Header("x-post-id") postId: String,
        @Body cloudinarySignRequest: CloudinaryLoginRequest
    ): Deferred<CloudinaryLoginResponse>
}
