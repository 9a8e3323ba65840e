package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.status

import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter

/** An error of a Taboola ad load: its kind and a message. */
data class TaboolaAdsServiceError(
    val errorType: TaboolaErrorType,
    val message: String?
) {
    enum class TaboolaErrorType : AdsServiceAdapter.AdsServiceErrorType {
        TABOOLA_API_UNKNOWN_ERROR,
        TABOOLA_API_EMPTY_RESPONSE_ERROR,
        TABOOLA_API_CONNECTION_ERROR,
        TABOOLA_API_RESPONSE_PARSING_ERROR,
        TABOOLA_AD_FETCH_ERROR
    }
}
