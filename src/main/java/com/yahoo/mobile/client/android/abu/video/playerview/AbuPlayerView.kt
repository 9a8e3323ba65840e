package com.yahoo.mobile.client.android.abu.video.playerview

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * The app's player view for streams: it carries an [AbuVideoStreamPlayerBehavior], which gives
 * it a player and decides when it plays, and takes one media item at a time.
 */
open class AbuPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    init {
        playerViewBehavior = AbuVideoStreamPlayerBehavior(this)
    }

    private val behavior: AbuVideoStreamPlayerBehavior?
        get() = playerViewBehavior as? AbuVideoStreamPlayerBehavior

    /** Plays [mediaItem] alone. */
    fun setMediaSource(mediaItem: MediaItem<*, *, *, *, *, *>) {
        setMediaSource(listOf(mediaItem))
    }

    /** Silences the player; [setVolume] gives the sound back. */
    fun setMuted() {
        setVolume(0f)
    }

    fun setVolume(level: Float) {
        player?.setAudioLevel(level)
    }

    /** The fragment holding this view was paused; playback pauses with it. */
    fun fragmentPaused() {
        behavior?.fragmentPaused()
    }

    /** The fragment holding this view was resumed; playback may start again. */
    fun fragmentResumed() {
        behavior?.fragmentResumed()
    }
}
