/*
 * Adapts the shared carousel ad holder to the TV stream. bind wraps the row's ad list in AdsData,
 * which is the card data the base holder expects, and create inflates the carousel layout.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdCardData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdCarouselData

/**
 * Carousel native ad row of the TV video stream; binding comes from [NewsYmCarouselAdViewHolder].
 */
internal class TvYmAdCarouselViewHolder(itemView: View) :
    NewsYmCarouselAdViewHolder<TvYmAdCarouselViewHolder.AdsData>(itemView, itemImageNameConst = "secOrigImg") {

    /**
     * Carries the ads unchanged; the base holder reads them through the ads property.
     */
    class AdsData(override val ads: List<YahooNativeAdUnit>) : NewsYmCarouselAdCardData

    fun bind(data: VideoStreamAdCarouselData) {
        bindView(AdsData(data.ads))
    }

    companion object {
        fun create(parent: ViewGroup): TvYmAdCarouselViewHolder {
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            return TvYmAdCarouselViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad_carousel, parent, false))
        }
    }
}
