package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The device: os version and name, language, model and connection type. */
data class TaboolaApiDevice(
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("os") val os: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("connectionType") val connectionType: String? = null
)
