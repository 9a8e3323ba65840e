/*
 * Binds video items in the news stream to the video card layout, whose views and playback come
 * from NewsVideoCardViewHolder. At construction the holder registers its player view with the
 * stream player controller. It also wires taps on the card, the player and the share icon to the
 * EventListener, so the adapter only has to supply the listener and the controller through create.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsVideoCardViewHolder
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class VideoItemViewHolder(itemView: View, listener: EventListener,
                          videoStreamPlayerController: AbuVideoStreamPlayerController) : NewsVideoCardViewHolder<StreamAdapterItem.VideoItem>(itemView,
        videoStreamPlayerController, listener) {

    companion object {
        /** A tap on the card, routed through a shared click listener: reports the bound item. */
        @JvmStatic
        fun handleItemClick(listener: EventListener, holder: VideoItemViewHolder, view: View) =
            listener.onVideoItemClicked(holder.item)

        fun create(parent: ViewGroup, listener: EventListener, videoStreamPlayerController: AbuVideoStreamPlayerController): VideoItemViewHolder {
            return VideoItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_video_wrapper, parent, false), listener,
                videoStreamPlayerController)
        }
    }

    interface EventListener : NewsCommonCardListener {
        fun onVideoItemClicked(item: StreamAdapterItem.VideoItem)
        fun onVideoItemShareClicked(item: StreamAdapterItem.VideoItem)
    }

    /**
     * Each lambda reads item when the tap happens, not when the listener is set, so a recycled
     * holder reports whichever item is bound at that moment.
     */
    init {
        itemView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
        videoStreamPlayerController.register(this.playerView)
        // The player view gets its own listener, so a tap on the player reports the same click as
        // a tap anywhere else on the card.
        playerView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
        shareIv.setOnClickListener {
            listener.onVideoItemShareClicked(item)
        }
    }

}
