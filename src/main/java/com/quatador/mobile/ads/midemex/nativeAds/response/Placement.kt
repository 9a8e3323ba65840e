package com.quatador.mobile.ads.midemex.nativeAds.response

/**
 * One requested placement in the ad-service response: what kind of ad won it ("nativeAd", ...)
 * and its offer.
 */
data class Placement(
    val winnerType: String,
    val offer: Offer? = null,
)
