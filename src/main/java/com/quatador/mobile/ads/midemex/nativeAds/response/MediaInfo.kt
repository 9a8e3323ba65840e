package com.quatador.mobile.ads.midemex.nativeAds.response

/** One media file of an asset. */
data class MediaInfo(val url: String?)
