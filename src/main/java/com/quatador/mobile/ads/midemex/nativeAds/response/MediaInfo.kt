package com.quatador.mobile.ads.midemex.nativeAds.response

/** One media file of an asset: its url and pixel size (0 when the service gives none). */
data class MediaInfo(val url: String?, val width: Int = 0, val height: Int = 0)
