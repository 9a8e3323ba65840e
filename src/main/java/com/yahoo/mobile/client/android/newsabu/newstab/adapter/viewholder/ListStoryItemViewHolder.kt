/*
 * Shows a story as a list row built from the shared stream list layout, and turns a tap anywhere
 * on the row into onStoryItemClicked on the optional listener. The listener is fixed at
 * construction, but the story is read from the inherited item only when the tap happens, so a
 * recycled holder reports whatever it was last bound to.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class ListStoryItemViewHolder(itemView: View, listener: EventListener?) :
    NewsListViewHolder<StreamAdapterItem.StoryItem>(itemView) {

    interface EventListener : NewsCommonCardListener {
        fun onStoryItemClicked(item: StreamAdapterItem.StoryItem)
    }

    init {
        itemView.setOnClickListener {
            listener?.onStoryItemClicked(item)
        }
    }

    companion object {
        /**
         * The listener defaults to null, and then taps on the row do nothing.
         */
        fun create(parent: ViewGroup, listener: EventListener? = null): ListStoryItemViewHolder =
            ListStoryItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false),
                listener
            )
    }
}
