/*
 * Wraps an ExoplayerListenerAdapter so that ExoPlayer's player callbacks and video-frame callbacks
 * all reach it through one guard. Every override passes its arguments unchanged to the same-named
 * method of the wrapped adapter inside safely. safely returns at once once release has dropped the
 * adapter, and it logs any Exception the adapter throws. The reference is volatile, so a release
 * on one thread is seen by callbacks delivered on another. After release every callback does
 * nothing, and nothing here attaches an adapter again.
 */
package com.dratemex.mobile.client.android.player

import android.media.MediaFormat
import android.util.Log
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.video.VideoFrameMetadataListener
import com.google.android.exoplayer2.video.VideoSize

/**
 * Registered with the ExoPlayer in place of the [ExoplayerListenerAdapter]: hands each call on
 * until [release], and logs what the adapter throws instead of letting it reach the player.
 */
class SafeExoPlayerListenerAdapter(listener: ExoplayerListenerAdapter) : Player.Listener, VideoFrameMetadataListener {
    /**
     * The only state here. It is set by the constructor and nulled by release.
     */
    @Volatile
    private var listener: ExoplayerListenerAdapter? = listener

    /**
     * This does not unregister the object from the player; it only stops forwarding. Later
     * callbacks still arrive and are dropped.
     */
    fun release() {
        listener = null
    }

    private inline fun safely(block: ExoplayerListenerAdapter.() -> Unit) {
        // The field is read once into a local, so a concurrent release can't null it between the
        // check and the call. A callback that has already passed this line still reaches the
        // adapter.
        val target = listener ?: return
        try {
            target.block()
        } catch (e: Exception) {
            Log.e("SafeExoPlayerListener", "listener failed", e)
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) = safely { onTimelineChanged(timeline, reason) }
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = safely { onMediaItemTransition(mediaItem, reason) }
    override fun onTracksChanged(tracks: Tracks) = safely { onTracksChanged(tracks) }
    override fun onIsLoadingChanged(isLoading: Boolean) = safely { onIsLoadingChanged(isLoading) }
    override fun onPlaybackStateChanged(playbackState: Int) = safely { onPlaybackStateChanged(playbackState) }
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = safely { onPlayWhenReadyChanged(playWhenReady, reason) }
    override fun onIsPlayingChanged(isPlaying: Boolean) = safely { onIsPlayingChanged(isPlaying) }
    override fun onPlayerError(error: PlaybackException) = safely { onPlayerError(error) }
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) =
            safely { onPositionDiscontinuity(oldPosition, newPosition, reason) }
    override fun onVolumeChanged(volume: Float) = safely { onVolumeChanged(volume) }
    override fun onVideoSizeChanged(videoSize: VideoSize) = safely { onVideoSizeChanged(videoSize) }
    override fun onRenderedFirstFrame() = safely { onRenderedFirstFrame() }
    override fun onCues(cueGroup: CueGroup) = safely { onCues(cueGroup) }
    override fun onMetadata(metadata: Metadata) = safely { onMetadata(metadata) }
    /**
     * This one comes from VideoFrameMetadataListener rather than Player.Listener and is guarded
     * the same way.
     */
    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) =
            safely { onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat) }
}
