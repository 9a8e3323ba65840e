/*
 * Declares Retrofit calls for user profiles: loading a profile, creating a single-use token,
 * paging through a user's activity, and following or unfollowing. Each call sends the post id in
 * the x-post-id header. User ids travel in the URL path, except for follow, which sends a
 * FollowRequest body.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import landaZo.core.data.remote.model.PostsRemote
import landaZo.core.data.remote.model.ProfileRemote
import landaZo.core.data.remote.model.SingleUseTokenRemote
import landaZo.core.data.remote.model.requests.FollowRequest
import landaZo.core.data.remote.model.requests.SingleUseTokenRequest

internal interface ProfileService {

    /**
     * The query string is fixed in the path, so every profile request asks for the same listed
     * data sections; only userId is filled in.
     */
    @GET("profile/user/{userId}?data=base,summary,followers,followees,mutual")
    fun getProfile(
        @Header("x-post-id") postId: String,
        @Path("userId") userId: String
    ): Deferred<ProfileRemote>

    @POST("profile/create-single-use-token")
    fun getSingleUseToken(
        @Header("x-post-id") postId: String,
        @Body singleUseTokenRequest: SingleUseTokenRequest
    ): Deferred<SingleUseTokenRemote>

    /**
     * offset and count are added as query parameters for paging. For example, offset 20 with count
     * 10 appends ?offset=20&count=10.
     */
    @GET("profile/user/{userId}/activity")
    fun getPosts(
        @Header("x-post-id") postId: String,
        @Path("userId") userId: String,
        @Query("offset") offset: Int,
        @Query("count") count: Int
    ): Deferred<PostsRemote>

    @POST("profile/followers")
    fun follow(
        @Header("x-post-id") postId: String,
        @Body followRequest: FollowRequest
    ): Deferred<Unit>

    /**
     * Unfollowing is a POST to a delete path, identified only by the userId in the URL, with no
     * body.
     */
    @POST("profile/followers/{userId}/delete")
    fun unFollow(
        @Header("x-post-id") postId: String,
        @Path("userId") userId: String
    ): Deferred<Unit>
}
