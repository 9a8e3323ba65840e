package com.quatador.mobile.ads.midemex.nativeAds.response

/**
 * The winning offer of a placement: its id and creatives.
 */
data class Offer(
    val id: String? = null,
    val content: List<Content>? = null,
)
