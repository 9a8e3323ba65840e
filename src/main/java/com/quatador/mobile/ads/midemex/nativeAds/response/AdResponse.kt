package com.quatador.mobile.ads.midemex.nativeAds.response

/**
 * The ad-service response: one entry per requested placement.
 */
data class AdResponse(val placements: List<Placement>)
