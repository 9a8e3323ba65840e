/*
 * Adapts the shared single-ad holder to the TV stream. bind wraps the row's one ad in AdData,
 * which is the card data the base holder expects, and create inflates the single-ad layout.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdCardData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdSingleData

/**
 * Single native ad row of the TV video stream; binding comes from [NewsYmAdViewHolder].
 */
internal class TvYmAdViewHolder(itemView: View) : NewsYmAdViewHolder<TvYmAdViewHolder.AdData>(itemView) {

    /**
     * Carries the ad unchanged for the base holder's ad property.
     */
    class AdData(override val ad: YahooNativeAdUnit) : NewsYmAdCardData

    fun bind(data: VideoStreamAdSingleData) {
        bindView(AdData(data.ad))
    }

    companion object {
        fun create(parent: ViewGroup): TvYmAdViewHolder {
            // Inflated unattached, because the RecyclerView adds the row itself.
            return TvYmAdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_ymad, parent, false))
        }
    }
}
