package com.valsatec.android.module.relatedstories.core.datamodel

/**
 * Result of one recirculation request: the stream items, or an error code and message.
 */
data class RecirculationContentResponse(
    val stream: List<NCPItem>? = null,
    val errorCode: Int? = null,
    val message: String? = null
) {
    val errorMessage: String?
        get() = message
}
