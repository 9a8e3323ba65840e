package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The app: its store url, name and version. */
data class TaboolaApiMobileApp(
    @SerializedName("bundle") val bundle: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("version") val version: String?
)
