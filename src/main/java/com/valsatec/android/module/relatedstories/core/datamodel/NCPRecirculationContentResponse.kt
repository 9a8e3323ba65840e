package com.valsatec.android.module.relatedstories.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the recirculation stream block of an NCP response.
 */
class NCPRecirculationContentResponse {
    data class Stream(
        @SerializedName("stream")
        val stream: List<NCPItem> = emptyList()
    )
}
