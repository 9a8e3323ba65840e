package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * One placement of a Taboola API response: its ad assets and its beacon urls.
 * Every parameter has a default, so Gson gets a no-arg constructor and missing keys stay null.
 */
data class TaboolaApiPlacementResponse(
    @SerializedName("list")
    val list: List<TaboolaApiAdAsset>? = null,
    @SerializedName("events")
    val events: TaboolaApiEvents? = null
)
