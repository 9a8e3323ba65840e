package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.utils

/**
 * Taboola request keys, telemetry event names and the border style of Taboola ad cards.
 */
object TaboolaUtils {
    /** Border of a Taboola card: width and radius in px, colour resources for light and dark mode. */
    data class TaboolaBorderStyle(
        val width: Int? = null,
        val radius: Int? = null,
        val colorId: Int? = null,
        val colorIdDarkMode: Int? = null
    )

    enum class TaboolaConstants(val targetingKey: String) {
        AD_UNIT_STRING("adUnitString"),
        AXID("axid"),
        BORDER_STYLE("borderStyle"),
        DARK_MODE("darkMode"),
        NO_OF_ADS_FETCHED("noOfAdsFetched"),
        PBLOB("pblob"),
        RESPONSE_TIME("responseTime"),
        RESULT_MESSAGE("resultMessage"),
        SET_FETCH_POLICY("setFetchPolicy")
    }

    enum class TaboolaEvents {
        TABOOLA_AD_CLICK_EVENT,
        TABOOLA_API_AXID_BLOCK_BY_USER_CONSENT,
        TABOOLA_AXID_EMPTY_EVENT,
        TABOOLA_AXID_EMPTY_EVENT_AFTER_TIMEOUT,
        TABOOLA_AXID_NOT_EMPTY_EVENT,
        TABOOLA_FIRST_STREAM_AD_RESPONSE_TIME,
        TABOOLA_SINGLE_AD_REQUEST_FAILED,
        TABOOLA_SINGLE_AD_RESPONSE_TIME,
        TABOOLA_STREAM_AD_REQUEST_FAILED,
        TABOOLA_TOTAL_STREAM_AD_RESPONSE_TIME
    }
}
