package com.quatador.mobile.ads.midemex.nativeAds.status

/**
 * Why an ad-service request gave no ads: the HTTP code (0 when none came back) and a message.
 */
data class AdsServiceError(val code: Int, val message: String?)
