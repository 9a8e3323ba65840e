/*
 * The mobile block of a request's app data: app details plus device details.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

data class TaboolaApiMobileData(
    @SerializedName("app") val app: TaboolaApiMobileApp,
    @SerializedName("device") val device: TaboolaApiDevice
)
