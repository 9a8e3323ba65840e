package com.quatador.mobile.ads.midemex.promotions.model

/**
 * One promotion from the promotions server: its format, the offer it shows, its CTA text and the
 * URLs of its impression beacon, click and landing page.
 */
class Promotion(
    val format: String? = null,
    val offer: Offer? = null,
    val ctaText: String? = null,
    val impressionUrl: String? = null,
    val clickUrl: String? = null,
    val landingPageUrl: String? = null
)

/** The offer a promotion shows: how it is rendered and its images. */
class Offer(
    val id: String? = null,
    val renderType: String? = null,
    val images: List<OfferImage>? = null
)

/** An image of an offer. */
class OfferImage(val url: String? = null)
