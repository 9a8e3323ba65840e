/*
 * Wraps one native ad unit so that a TV stream row can use it as a NewsYmAdCardData.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdCardData

class TvYmAdCardData(
    override val ad: YahooNativeAdUnit
) : NewsYmAdCardData
