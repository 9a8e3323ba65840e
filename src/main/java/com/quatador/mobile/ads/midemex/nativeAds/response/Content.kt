package com.quatador.mobile.ads.midemex.nativeAds.response

/**
 * One creative of the winning native ad: its pre- and post-tap formats and image assets.
 */
data class Content(
    val preTapAdFormat: String? = null,
    val postTapAdFormat: String? = null,
    val portraitImageAssets: List<Assets>? = null,
    val hqImage: MediaInfo? = null,
    val secOrigImage: MediaInfo? = null,
    val secImage: MediaInfo? = null,
)
