package com.quatador.mobile.ads.yahooaxidmanager.api

import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampApiResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Syncs the LiveRamp envelopes for the payload's hashed emails, envelopes and consent; the cookies
 * and origin go as headers.
 */
interface LiveRampApiService {
    @POST("liveramp/envelopes")
    fun getLiveRampEnvelopes(
        @Header("Cookie") cookies: String,
        @Header("Origin") origin: String,
        @Body body: RequestBody
    ): Call<LiveRampApiResponse>
}
