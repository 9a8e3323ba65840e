package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The beacon urls of a Taboola API placement, fired once the ad is available and visible. */
data class TaboolaApiEvents(
    @SerializedName("visible")
    val visible: String? = null,
    @SerializedName("available")
    val available: String? = null
)
