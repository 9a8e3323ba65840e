package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The body of a recommendations request. */
data class TaboolaApiRequestBody(
    @SerializedName("placements") val placements: List<TaboolaApiPlacement>,
    @SerializedName("user") val user: TaboolaApiUser,
    @SerializedName("app") val app: TaboolaApiApp,
    @SerializedName("view") val view: TaboolaApiView,
    @SerializedName("source") val source: TaboolaApiSource,
    @SerializedName("publisherCustomParams") val publisherCustomParams: TaboolaApiPublisherCustomParams
)
