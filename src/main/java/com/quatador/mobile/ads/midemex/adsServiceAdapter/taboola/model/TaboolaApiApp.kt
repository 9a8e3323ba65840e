package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/** The calling app: its kind, API key, site name, origin, device data and consent. */
data class TaboolaApiApp(
    @SerializedName("type") val type: String,
    @SerializedName("apiKey") val apiKey: String,
    @SerializedName("name") val name: String,
    @SerializedName("origin") val origin: String,
    @SerializedName("mobile") val mobile: TaboolaApiMobileData,
    @SerializedName("consent") val consent: TaboolaApiConsent
)
