package com.yahoo.mobile.client.android.abu.tv.newscard.carouselad

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.abu.common.ad.ui.isAppDownload
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder

/**
 * The cards of an ad carousel, each bound as a carousel item of the stream row at
 * [setPositionInStream], so its impressions and clicks name both positions.
 */
internal class NewsYmCarouselAdAdapter(
    @LayoutRes private val itemLayoutRes: Int,
    private val itemImageNameConst: String,
    private val mediaContainerRoundRadius: Float,
) : ListAdapter<NewsYmCarouselAdItem, NewsYmAdViewHolder<NewsYmCarouselAdItem>>(diffCallback) {

    private var positionInStream = -1

    fun setPositionInStream(position: Int) {
        positionInStream = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsYmAdViewHolder<NewsYmCarouselAdItem> =
        NewsYmAdViewHolder(
            LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false),
            imageNameConst = itemImageNameConst,
            mediaContainerRoundRadius = mediaContainerRoundRadius,
        )

    override fun onBindViewHolder(holder: NewsYmAdViewHolder<NewsYmCarouselAdItem>, position: Int) {
        holder.bindView(
            getItem(position),
            isCarouselItem = true,
            carouselParentPosition = positionInStream,
            // Every card keeps room for the download area once any card of the carousel has one.
            containsDownloadAdInCarousel = currentList.any { it.ad.isAppDownload },
        )
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<NewsYmCarouselAdItem>() {
            override fun areItemsTheSame(oldItem: NewsYmCarouselAdItem, newItem: NewsYmCarouselAdItem) =
                oldItem.ad.id == newItem.ad.id

            override fun areContentsTheSame(oldItem: NewsYmCarouselAdItem, newItem: NewsYmCarouselAdItem) =
                oldItem == newItem
        }
    }
}
