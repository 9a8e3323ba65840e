/*
 * A list row whose whole item view is an AbuPlayerView. At construction the player gets a rounded
 * outline and is registered with the shared stream player controller. It is also wired so that
 * play completion and clicks report the currently bound model to the listener. bind stores the
 * model and, when the video has a uuid, loads it as the media source, and recycled clears that
 * source. model is null until the first bind, so events before then are dropped.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder

import android.content.Context
import android.view.View

import androidx.annotation.LayoutRes

import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.mobile.client.android.abu.tv.common.viewholder.ViewHolder
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.tvstream.makeRoundRectOutline
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvVideoCardViewModel
import com.yahoo.mobile.client.android.abu.video.playerview.AbuPlayerView
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerBehavior
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController

internal class VideoStreamHolder(
    context: Context,
    @LayoutRes layoutId: Int,
    videoStreamPlayerController: AbuVideoStreamPlayerController,
    private val listener: VideoStreamHolderListener
) : ViewHolder<TvVideoCardViewModel, ViewHolder.Callbacks>(context, layoutId) {
    private val playerView: AbuPlayerView
    private var video: Video? = null
    private var model: TvVideoCardViewModel? = null

    init {
        // The root of the inflated layout must be an AbuPlayerView, or this cast throws.
        playerView = itemView as AbuPlayerView
        playerView.makeRoundRectOutline()
        // Registration happens once per holder, not once per bind.
        videoStreamPlayerController.register(playerView)
        playerView.addPlayerViewEventListener(
            object : PlayerViewEventListener {
                override fun onPlayComplete() {
                    // model is read when the event fires, so the report names whichever card is
                    // bound at that moment.
                    model?.let {
                        listener.onVideoCompleted(it)
                    }
                }
            }
        )

        playerView.setOnClickListener { model?.let { listener.onVideoClicked(it) } }
    }

    override fun recycled() {
        super.recycled()
        // Clears the source so that a reused holder does not keep the previous video.
        playerView.clearMediaSource()
    }

    override fun bind(model: TvVideoCardViewModel) {
        this.model = model
        video = model.video
        // If the video or its uuid is null, nothing is loaded. The debug label is the first four
        // characters of the title, so "Morning news" gives "Morn".
        video?.uuid?.let { uuid ->
            (playerView.playerViewBehavior as AbuVideoStreamPlayerBehavior).setDebugInfo(model.title.take(4))

            playerView.setMediaSource(SapiMediaItem().apply {
                mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(uuid).build()
                // The media item is looked up by the video's uuid under the fixed experience name
                // "feed-content".
                experienceName = "feed-content"
            })
        }
    }

    override fun onCreate(itemView: View) {
    }

    companion object {
        /** A tap on the player: the same as the player view's own click listener. */
        @JvmStatic
        fun onVideoClick(holder: VideoStreamHolder, view: View?) {
            holder.model?.let { holder.listener.onVideoClicked(it) }
        }
    }

    internal interface VideoStreamHolderListener {
        fun onVideoClicked(videoCardViewModel: TvVideoCardViewModel)

        fun onVideoCompleted(videoCardViewModel: TvVideoCardViewModel)
    }
}
