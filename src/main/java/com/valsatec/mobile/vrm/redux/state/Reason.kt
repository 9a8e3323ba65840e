/*
 * Pairs each failure reason with a numeric code that is stored as a string.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Reason(val rCode: String) {
    NO_ADS("1"),
    TIMEOUT("102"),
    FETCHING("104"),
    PARSING("108"),
    PLAYBACK_ERROR("114"),
    INCOMPATIBLE_MEDIA_FILE("120"),
    EMPTY_RESPONSE("5122")
}
