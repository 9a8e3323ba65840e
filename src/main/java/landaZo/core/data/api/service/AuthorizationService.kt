/*
 * Declares Retrofit calls for loading configuration and user data, running the SSO start and
 * complete steps, refreshing the user token and logging out. Every call except getConfig sends the
 * post id in the x-post-id header; getConfig puts both the spot id and the post id into the URL
 * path instead.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import landaZo.core.data.remote.model.UserRemote
import landaZo.core.data.remote.model.config.ConfigRemote
import landaZo.core.data.remote.model.requests.CompleteSSORequest
import landaZo.core.data.remote.model.requests.StartSSORequest
import landaZo.core.data.remote.model.responses.CompleteSSORemote
import landaZo.core.data.remote.model.responses.StartSSORemote

internal interface AuthorizationService {
    /**
     * Wrapped in Response so the caller can inspect the status code and headers, not only the
     * parsed ConfigRemote.
     */
    @GET("config/get/{spotId}/{postId}")
    fun getConfig(
        @Path("spotId") spotId: String,
        @Path("postId") postId: String
    ): Deferred<Response<ConfigRemote>>

    /**
     * Reads user data through a POST that sends only the header and no body.
     */
    @POST("user/data")
    fun getUser(
        @Header("x-post-id") postId: String
    ): Deferred<UserRemote>

    @POST("user/sso/start")
    fun startSSO(
            @Header("x-post-id") postId: String,
            @Body startSSORequest: StartSSORequest
    ): Deferred<StartSSORemote>

    @POST("user/sso/complete")
    fun completeSSO(
            @Header("x-post-id") postId: String,
            @Body completeSSORequest: CompleteSSORequest
    ): Deferred<CompleteSSORemote>

    /**
     * Returns a full UserRemote, the same type getUser yields.
     */
    @POST("user/refresh-token")
    fun refreshUserToken(
            @Header("x-post-id") postId: String
    ): Deferred<UserRemote>

    @POST("user/logout")
    fun logout(
            @Header("x-post-id") postId: String
    ): Deferred<Unit>
}
