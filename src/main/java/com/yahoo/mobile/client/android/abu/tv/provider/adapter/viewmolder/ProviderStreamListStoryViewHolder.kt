/*
 * Binds a story item into a list-style row inflated from tv_item_stream_list, with view binding
 * inherited from NewsListViewHolder. The constructor attaches one click listener to the whole row,
 * so a tap reports whichever item the holder carries when tapped, not the item it was created
 * with.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.StoryStreamAdapterData

/**
 * A story row of the provider stream in the list style; a row click reports the item bound at
 * click time.
 */
class ProviderStreamListStoryViewHolder(itemView: View, listener: EventListener) :
    NewsListViewHolder<StoryStreamAdapterData>(itemView) {

    interface EventListener : NewsCommonCardListener {
        fun onStoryItemClicked(item: StoryStreamAdapterData)
    }

    init {
        itemView.setOnClickListener {
            listener.onStoryItemClicked(item)
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because the RecyclerView adds the row to the parent
         * itself.
         */
        fun create(parent: ViewGroup, listener: EventListener): ProviderStreamListStoryViewHolder =
            ProviderStreamListStoryViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false),
                listener
            )
    }
}
