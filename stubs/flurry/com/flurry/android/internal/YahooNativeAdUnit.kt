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
    val creativeId: String?
    val adUnitSection: String?
    val adUnit: com.flurry.android.impl.ads.protocol.v14.AdUnit
    val layoutType: Int
    /** 1: a portrait (moments) creative. */
    val displayType: Int
    /** 1: a site (click), 2: an app (install). */
    val interactionType: Int
    val isVideoAd: Boolean
    val videoSection: YahooNativeAdAsset?
    val isTile: Boolean
    val portraitImage: AdImage?
    val ratingPercent: Double
    val ratingCount: Int
    val countdownTime: Long?
    /** The app's package name (app install ads). */
    val packageName: String?
    val assetList: List<YahooNativeAdAsset>
    val adUnitData: AdUnitData

    fun getAsset(name: String): YahooNativeAdAsset?
    fun get180By180Image(): AdImage?
    fun get627By627Image(): AdImage?
    fun get82By82Image(): AdImage?
    fun get1200By627Image(): AdImage?
    fun notifyShown(params: AdParams, view: View)
    fun notifyClicked(params: AdParams)
    fun notifyCallToActionClicked(params: AdParams)
    fun notifyRemoved()
    fun notifyAdIconClicked()
    fun setTrackingViewForCarouselCard(view: View, params: AdParams)
}
