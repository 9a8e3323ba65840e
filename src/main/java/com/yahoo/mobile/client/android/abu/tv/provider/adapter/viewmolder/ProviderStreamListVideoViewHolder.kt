/*
 * Binds a video item into a list-style row, with view binding inherited from NewsListViewHolder.
 * It inflates the same tv_item_stream_list layout as the story row and differs only in its data
 * type and listener method. The constructor attaches one click listener to the whole row.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.VideoStreamAdapterData

/**
 * A video row of the provider stream in the list style; a row click reports the item bound at
 * click time.
 */
class ProviderStreamListVideoViewHolder(itemView: View, listener: EventListener) :
    NewsListViewHolder<VideoStreamAdapterData>(itemView) {

    interface EventListener : NewsCommonCardListener {
        fun onVideoItemClicked(item: VideoStreamAdapterData)
    }

    init {
        itemView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because the RecyclerView adds the row to the parent
         * itself.
         */
        fun create(parent: ViewGroup, listener: EventListener): ProviderStreamListVideoViewHolder =
            ProviderStreamListVideoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false),
                listener
            )
    }
}
