/*
 * Binds a story item into a card inflated from tv_item_stream_story. View binding comes from
 * NewsStoryCardViewHolder, which is also given the listener. This class only routes two taps, one
 * on the card and one on the share icon, to the matching EventListener methods.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsStoryCardViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.StoryStreamAdapterData

/**
 * A story card of the provider stream; card and share clicks report the item bound at click time.
 */
class ProviderStreamStoryViewHolder(itemView: View, listener: EventListener) :
    NewsStoryCardViewHolder<StoryStreamAdapterData>(itemView, listener) {

    interface EventListener : NewsCommonCardListener {
        fun onStoryItemClicked(item: StoryStreamAdapterData)

        fun onStoryItemShareClicked(item: StoryStreamAdapterData)
    }

    init {
        itemView.setOnClickListener {
            listener.onStoryItemClicked(item)
        }
        // shareIv comes from the base holder. Because it has its own click listener, it takes the
        // tap itself, so a share tap does not also fire the card click.
        shareIv.setOnClickListener {
            listener.onStoryItemShareClicked(item)
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: EventListener): ProviderStreamStoryViewHolder =
            ProviderStreamStoryViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_story, parent, false),
                listener
            )
    }
}
