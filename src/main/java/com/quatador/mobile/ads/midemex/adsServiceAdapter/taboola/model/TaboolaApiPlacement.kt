package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** One placement asked for: its name, how many items, the source type and the image sizes. */
data class TaboolaApiPlacement(
    @SerializedName("name") val name: String,
    @SerializedName("recCount") val recCount: Int,
    @SerializedName("organicType") val sourceType: String?,
    @SerializedName("thumbnail") val thumbnail: TaboolaApiImageSize?,
    @SerializedName("icon") val icon: TaboolaApiImageSize?
)
