package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The page the items are for: its type, id and url. */
data class TaboolaApiSource(
    @SerializedName("type") val type: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("url") val url: String?
)
