/*
 * Gson model of a LiveIntent response; each field is nullable, so absent JSON keys leave null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.google.gson.annotations.SerializedName

data class LiveIntentApiResponse(
    @SerializedName("ids") val ids: List<LiveIntentId>?,
    @SerializedName("exp") val expirationSeconds: Long?,
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("err_msg") val errorMessage: String?
)
