package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The body of a recommendations response; Gson leaves missing keys null. */
data class TaboolaApiResponseBody(
    @SerializedName("placements") val placements: List<TaboolaApiPlacementResponse>? = null,
    @SerializedName("user") val user: TaboolaApiUserResponse? = null
)
