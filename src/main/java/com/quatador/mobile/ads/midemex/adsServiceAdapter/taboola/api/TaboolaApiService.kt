package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.api

import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiResponseBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Taboola recommendations API, under the client's base url and network path.
 */
interface TaboolaApiService {
    @POST("recommendations.get")
    suspend fun getRecommendations(@Body body: RequestBody): Response<TaboolaApiResponseBody?>
}
