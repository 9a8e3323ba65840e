package com.yahoo.mobile.client.android.abu.tv.newscard.carouselad

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdCardData

/**
 * One card of an ad carousel.
 */
data class NewsYmCarouselAdItem(override val ad: YahooNativeAdUnit) : NewsYmAdCardData
