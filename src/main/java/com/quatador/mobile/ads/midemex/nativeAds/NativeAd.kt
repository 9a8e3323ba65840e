package com.quatador.mobile.ads.midemex.nativeAds

import com.quatador.mobile.ads.midemex.nativeAds.response.AdResponse
import com.quatador.mobile.ads.midemex.nativeAds.response.Content
import com.quatador.mobile.ads.midemex.nativeAds.response.Offer

/**
 * The native ad an ad unit won in an ad-service response: the first placement's offer.
 */
class NativeAd(val adUnitString: String, val adResponse: AdResponse) {
    val offer: Offer? get() = adResponse.placements.firstOrNull()?.offer

    val adContent: List<Content>? get() = offer?.content
}
