package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * One thumbnail of a Taboola API ad asset.
 */
data class TaboolaApiThumbnail(
    @SerializedName("url")
    val url: String? = null
)
