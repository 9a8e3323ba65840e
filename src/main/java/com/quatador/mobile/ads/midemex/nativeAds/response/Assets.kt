package com.quatador.mobile.ads.midemex.nativeAds.response

/** One asset of an ad service response: its usage (e.g. "VIDEO_...") and its media. */
data class Assets(val usageType: String, val mediaInfo: List<MediaInfo>?)
