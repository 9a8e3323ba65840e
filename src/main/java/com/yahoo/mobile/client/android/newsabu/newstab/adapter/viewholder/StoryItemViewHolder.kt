/*
 * Shows a story as a full card and reports two kinds of taps to the optional listener: a tap on
 * the whole card as onStoryItemClicked and a tap on the share icon as onStoryItemShareClicked. The
 * same listener is also passed to the base card holder as its common card listener.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsStoryCardViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class StoryItemViewHolder(itemView: View, listener: EventListener?) :
    NewsStoryCardViewHolder<StreamAdapterItem.StoryItem>(itemView, listener) {

    interface EventListener : NewsCommonCardListener {
        fun onStoryItemClicked(item: StreamAdapterItem.StoryItem)

        fun onStoryItemShareClicked(item: StreamAdapterItem.StoryItem)
    }

    init {
        itemView.setOnClickListener {
            listener?.onStoryItemClicked(item)
        }
        // shareIv comes from the inherited card holder. Like the card tap, this reads the bound
        // item only when the tap happens.
        shareIv.setOnClickListener {
            listener?.onStoryItemShareClicked(item)
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: EventListener? = null): StoryItemViewHolder =
            StoryItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_story, parent, false),
                listener
            )
    }
}
