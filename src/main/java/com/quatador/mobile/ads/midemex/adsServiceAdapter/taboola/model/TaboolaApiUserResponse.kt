/*
 * The user block of a response, carrying back a session string.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

data class TaboolaApiUserResponse(
    @SerializedName("session") val session: String? = null
)
