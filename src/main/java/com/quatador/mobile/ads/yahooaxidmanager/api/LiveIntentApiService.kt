package com.quatador.mobile.ads.yahooaxidmanager.api

import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentApiResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Resolves the LiveIntent ids for the payload's device and consent; the cookies and origin go as
 * headers.
 */
interface LiveIntentApiService {
    @POST("liveintent/resolve")
    fun getLiveIntentIdSet(
        @Header("Cookie") cookies: String,
        @Header("Origin") origin: String,
        @Body body: RequestBody
    ): Call<LiveIntentApiResponse>
}
