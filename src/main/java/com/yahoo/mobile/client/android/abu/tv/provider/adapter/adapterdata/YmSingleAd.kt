package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdCardData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

data class YmSingleAd(
    override val ad: YahooNativeAdUnit
) : ProviderStreamAdapterData(), ItemComparator, NewsYmAdCardData {

    override val type = ProviderStreamAdapter.ViewType.YMAD_ITEM

    /**
     * Same item only when the other row is a single ad with the same ad id.
     */
    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean {
        return ad.id == (other as? YmSingleAd)?.ad?.id
    }
}
