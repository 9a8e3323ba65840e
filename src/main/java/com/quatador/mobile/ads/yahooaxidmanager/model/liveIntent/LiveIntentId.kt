/*
 * Id entry readable by Gson and kotlinx.serialization alike, since property names match the JSON
 * keys.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class LiveIntentId(
    @SerializedName("id") val id: String,
    @SerializedName("source") val source: String,
    @SerializedName("atype") val atype: Int,
)
