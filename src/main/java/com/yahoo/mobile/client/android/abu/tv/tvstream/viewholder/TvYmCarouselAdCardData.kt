/*
 * Wraps a list of native ad units so that a TV stream row can use it as a
 * NewsYmCarouselAdCardData.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdCardData

class TvYmCarouselAdCardData(
    override val ads: List<YahooNativeAdUnit>
) : NewsYmCarouselAdCardData
