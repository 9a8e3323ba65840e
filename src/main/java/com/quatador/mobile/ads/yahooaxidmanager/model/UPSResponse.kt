/*
 * Gson model carrying a single nullable axid read from JSON.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model

import com.google.gson.annotations.SerializedName

data class UPSResponse (
    @SerializedName("axid") var axid: String? = null
)
