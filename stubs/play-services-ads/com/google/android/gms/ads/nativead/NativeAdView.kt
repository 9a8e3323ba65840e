// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (play-services-ads container of a native ad; not served): holds the asset views and the ad it was given.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var mediaView: MediaView? = null

    private var registeredAd: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        registeredAd = ad
    }
}
