package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** A requested image size in pixels; null leaves it to the server. */
data class TaboolaApiImageSize(
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?
)
