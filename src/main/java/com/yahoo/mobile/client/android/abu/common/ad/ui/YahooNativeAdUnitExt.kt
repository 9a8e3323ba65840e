package com.yahoo.mobile.client.android.abu.common.ad.ui

import android.widget.ImageView

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader

private const val INTERACTION_TYPE_APP_INSTALL = 2

/**
 * An app-install ad (its call to action installs an app).
 */
val YahooNativeAdUnit.isAppDownload: Boolean
    get() = interactionType == INTERACTION_TYPE_APP_INSTALL

/**
 * Any ad that is not an app-install ad: it opens a site.
 */
val YahooNativeAdUnit.isStandardAds: Boolean
    get() = !isAppDownload

/**
 * Loads the image asset [assetName] into [thumbnailImageView]. Returns false, loading nothing, when
 * the ad has no such asset or the asset has no url.
 */
fun YahooNativeAdUnit.loadImage(assetName: String, thumbnailImageView: ImageView): Boolean {
    val url = getAsset(assetName)?.value?.takeIf { it.isNotEmpty() } ?: return false
    ImageLoader.load(url)
        .fitCenter()
        .into(thumbnailImageView)
    return true
}
