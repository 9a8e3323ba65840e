/*
 * The view block of a request, holding only its required id.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

data class TaboolaApiView(
    @SerializedName("id") val id: String
)
