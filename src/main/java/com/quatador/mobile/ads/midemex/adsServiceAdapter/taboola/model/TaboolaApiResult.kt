package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.status.TaboolaAdsServiceError
import java.util.UUID

/** The outcome of one recommendations request: the response body, or the error. */
data class TaboolaApiResult(
    val requestId: UUID,
    val responseCode: Int,
    val responseLatencyMs: Long,
    val error: TaboolaAdsServiceError?,
    val responseBody: TaboolaApiResponseBody?
) {
    val taboolaApiResponse: TaboolaApiResponseBody? get() = responseBody
}
