package com.quatador.mobile.ads.midemex.models.smNativeAd

import java.net.URL

/** One image of a native ad with its size. */
class SMNativeAdImage(val url: URL, val width: Int, val height: Int)
