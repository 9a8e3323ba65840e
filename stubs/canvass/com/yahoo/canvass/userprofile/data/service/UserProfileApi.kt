// Stand-in for the Canvass comments SDK (not served by any registry): its comments server's user profile calls.
package com.yahoo.canvass.userprofile.data.service

import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersResponse
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The comments server's user profile calls (base URL: the canvass.base.url setting). The signed-in
 * user is the one the request's cookies name.
 */
interface UserProfileApi {

    @GET("users/{authorId}/meta")
    suspend fun getUserActivityMeta(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("namespace") namespace: String?
    ): UserActivityMetaResponse

    /** The signed-in user starts following authorId. */
    @POST("users/{authorId}/follow")
    suspend fun addFollow(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): StatusResponse

    /** The signed-in user stops following authorId. */
    @DELETE("users/{authorId}/follow")
    suspend fun deleteFollow(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): StatusResponse

    @GET("users/{authorId}/followers")
    suspend fun getFollowers(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): FollowUsersResponse

    @GET("users/{authorId}/followees")
    suspend fun getFollowees(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): FollowUsersResponse

    /** The author's own messages, newest first. */
    @GET("users/{authorId}/activity")
    suspend fun getUserActivity(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): MessagesResponse

    /** The messages of the users the author follows, newest first. */
    @GET("users/{authorId}/following/activity")
    suspend fun getFollowingActivity(
        @Path("authorId") authorId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): MessagesResponse

    /** Who the signed-in user is on the comments server. */
    @GET("users/me")
    suspend fun getLoggedInUser(): LoggedInUserResponse

    class StatusResponse {
        var status: String? = null
    }

    class MessagesResponse {
        var messages: List<Message>? = null
    }

    class LoggedInUserResponse {
        var authorId: String? = null
    }
}
