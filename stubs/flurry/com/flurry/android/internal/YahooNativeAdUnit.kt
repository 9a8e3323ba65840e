// Stand-in for the Flurry ads SDK's YahooNativeAdUnit (one native ad with its texts, assets and trackers).
package com.flurry.android.internal

import android.view.View

interface YahooNativeAdUnit {
    /** The call-to-action of an ad (e.g. "Install"). */
    interface CallToActionSection {
        val callToActionText: String?
    }

    val id: String
    val headline: String?
    val summary: String?
    val sponsor: String?
    val sponsoredText: String?
    val appName: String?
    val appIcon: AdImage?
    val callToActionSection: CallToActionSection?

    fun getAsset(name: String): YahooNativeAdAsset?
    fun notifyShown(params: AdParams, view: View)
    fun notifyClicked(params: AdParams)
    fun notifyCallToActionClicked(params: AdParams)
    fun notifyRemoved()
    fun setTrackingViewForCarouselCard(view: View, params: AdParams)
}
