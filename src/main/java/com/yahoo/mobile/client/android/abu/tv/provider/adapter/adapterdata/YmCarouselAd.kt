/*
 * Holds several native ad units as a single carousel row.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdCardData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

data class YmCarouselAd(
    override val ads: List<YahooNativeAdUnit>
) : ProviderStreamAdapterData(), ItemComparator, NewsYmCarouselAdCardData {

    override val type = ProviderStreamAdapter.ViewType.YMAD_CAROUSEL_ITEM

    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean {
        // Compares the id lists in order, so [a, b] and [b, a] differ; a row that is not a
        // carousel gives null and false.
        return ads.map { it.id } == (other as? YmCarouselAd)?.ads?.map { it.id }
    }
}
