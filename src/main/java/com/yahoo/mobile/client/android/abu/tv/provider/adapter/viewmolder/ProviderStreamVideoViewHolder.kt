/*
 * Binds a video item into a card inflated from tv_item_stream_video_wrapper. View binding is
 * inherited from NewsVideoCardViewHolder, which receives the same controller and listener.
 * playerView and shareIv come from that base holder; this class only adds tap routing and
 * registers the player with the controller.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsCommonCardListener
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsVideoCardViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController

/**
 * A video card of the provider stream. Its player is registered with the stream's controller once,
 * when the holder is made; card, player and share clicks report the item bound at click time.
 */
class ProviderStreamVideoViewHolder(
    itemView: View,
    listener: EventListener,
    videoStreamPlayerController: AbuVideoStreamPlayerController
) : NewsVideoCardViewHolder<VideoStreamAdapterData>(itemView, videoStreamPlayerController, listener) {

    interface EventListener : NewsCommonCardListener {
        fun onVideoItemClicked(item: VideoStreamAdapterData)

        fun onVideoItemShareClicked(item: VideoStreamAdapterData)
    }

    init {
        itemView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
        // Registration runs in init, not on bind, so it happens once per holder however often the
        // holder is rebound to other items.
        videoStreamPlayerController.register(playerView)
        // The player has its own click listener, so it takes the tap away from the card. It
        // therefore repeats the card's item click.
        playerView.setOnClickListener {
            listener.onVideoItemClicked(item)
        }
        shareIv.setOnClickListener {
            listener.onVideoItemShareClicked(item)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: EventListener,
            videoStreamPlayerController: AbuVideoStreamPlayerController
        ): ProviderStreamVideoViewHolder =
            ProviderStreamVideoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_video_wrapper, parent, false),
                listener,
                videoStreamPlayerController
            )
    }
}
