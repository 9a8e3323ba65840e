package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The user: session, advertising id and the axid under each identifier the API reads. */
data class TaboolaApiUser(
    @SerializedName("session") val session: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("agent") val agent: String?,
    @SerializedName("axid") val axid: String?
)
