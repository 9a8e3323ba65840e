/*
 * Shows a video as a list row from the same stream list layout as the story row, and reports a tap
 * on the row as onVideoItemClicked. Unlike the story row, the listener is required here, so every
 * tap reaches it.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListViewHolder
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class ListVideoItemViewHolder(itemView: View, listener: EventListener) :
    NewsListViewHolder<StreamAdapterItem.VideoItem>(itemView) {

    interface EventListener : NewsCommonCardListener {
        fun onVideoItemClicked(item: StreamAdapterItem.VideoItem)
    }

    init {
        // The lambda reads item when the tap happens, not at construction, so a recycled holder
        // reports its current binding.
        itemView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
    }

    companion object {
        /** A tap on the row, routed through a shared click listener: reports the bound item. */
        @JvmStatic
        fun handleVideoItemClick(listener: EventListener, holder: ListVideoItemViewHolder, view: View) =
            listener.onVideoItemClicked(holder.item)

        /**
         * The view is inflated without attaching it to parent, because the RecyclerView adds the
         * view itself.
         */
        fun create(parent: ViewGroup, listener: EventListener): ListVideoItemViewHolder =
            ListVideoItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false),
                listener
            )
    }
}
