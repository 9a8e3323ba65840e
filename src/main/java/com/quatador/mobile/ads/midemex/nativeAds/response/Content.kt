package com.quatador.mobile.ads.midemex.nativeAds.response

/**
 * One creative of the winning native ad: its pre- and post-tap formats, its texts (headline,
 * sponsor), where a tap goes (clickUrl), its image assets, and the tracking urls fired when it is
 * shown and when it is tapped.
 */
data class Content(
    val preTapAdFormat: String? = null,
    val postTapAdFormat: String? = null,
    val headline: String? = null,
    val sponsor: String? = null,
    val clickUrl: String? = null,
    val portraitImageAssets: List<Assets>? = null,
    val hqImage: MediaInfo? = null,
    val secOrigImage: MediaInfo? = null,
    val secImage: MediaInfo? = null,
    val impressionTrackingUrls: List<String>? = null,
    val clickTrackingUrls: List<String>? = null,
)
