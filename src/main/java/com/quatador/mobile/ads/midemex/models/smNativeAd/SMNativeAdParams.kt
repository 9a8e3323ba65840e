package com.quatador.mobile.ads.midemex.models.smNativeAd

/** Where a native ad was shown (stream position) and the tap data its click beacon carries. */
class SMNativeAdParams private constructor(val position: Int, val adTapData: Map<String, String>) {
    companion object {
        @JvmStatic
        fun buildStreamImpression(position: Int, adTapData: Map<String, String>) = SMNativeAdParams(position, adTapData)
    }
}
