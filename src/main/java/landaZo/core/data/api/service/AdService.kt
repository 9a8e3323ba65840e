/*
 * Declares Retrofit calls for ad configuration and A/B test groups, each tagged with the post id
 * header and returned as a Deferred for callers to await.
 */
package landaZo.core.data.api.service

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import landaZo.core.data.remote.model.AbDataRemote
import landaZo.core.data.remote.model.AdConfigRemote
import landaZo.core.data.remote.model.AdConfigRequest

internal interface AdService {
    /**
     * Wrapped in Response so the caller can read the status code of a failed reply rather than
     * only the parsed body.
     */
    @POST("ads_config")
    fun getAdsConfig(
        @Header("x-post-id") postId: String,
        @Body body: AdConfigRequest
    ): Deferred<Response<AdConfigRemote>>

    @GET("config/ab_test")
    fun getAbTestGroups(
        @Header("x-post-id") postId: String
    ): Deferred<AbDataRemote>
}
