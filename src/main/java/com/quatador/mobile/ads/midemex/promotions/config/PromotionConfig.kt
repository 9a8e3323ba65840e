package com.quatador.mobile.ads.midemex.promotions.config

/**
 * How promotion views behave: whether a click opens the landing page directly, whether the
 * promotion can be dismissed, and whether a dismissed offer is suppressed from then on.
 */
class PromotionConfig(
    val launchLandingPage: Boolean = false,
    val isDismissible: Boolean = false,
    val enableOfferSuppression: Boolean = false
)
