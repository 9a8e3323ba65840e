package com.quatador.mobile.ads.midemex.promotions.config

/**
 * The "sponsored_moments_promotions" block of the ad SDK's remote config, read with Gson when
 * promotions are enabled. Nothing reads a field of it yet, so it holds none.
 */
class PromotionsModule
