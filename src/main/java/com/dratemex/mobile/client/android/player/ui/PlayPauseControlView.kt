package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * Play/pause button of [PlayerView] UI: a click pauses a playing player and plays any other; the
 * icon (srcPlay, srcPause in a layout) follows the player's playing state.
 */
open class PlayPauseControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), IPlayerControl {

    var player: VDMSPlayer? = null
        private set

    @DrawableRes
    private var playResId = 0

    @DrawableRes
    private var pauseResId = 0

    private val playbackListener = object : PlaybackEventListener {
        override fun onPlaying() = showPausedIcon()
        override fun onPaused() = showPlayIcon()
        override fun onPlayComplete() = showPlayIcon()
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView)
        try {
            playResId = array.getResourceId(R.styleable.PlayPauseControlView_srcPlay, 0)
            pauseResId = array.getResourceId(R.styleable.PlayPauseControlView_srcPause, 0)
        } finally {
            array.recycle()
        }
        showPlayIcon()
        setOnClickListener {
            player?.let { if (it.engineState.inPlayingState()) it.pause() else it.play() }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playbackListener)
        this.player = player
        player ?: return
        if (player.engineState.inPlayingState()) showPausedIcon() else showPlayIcon()
        player.addPlaybackEventListener(playbackListener)
    }

    fun setPlayResId(@DrawableRes resId: Int) {
        playResId = resId
    }

    fun setPauseResId(@DrawableRes resId: Int) {
        pauseResId = resId
    }

    /** Shows the play icon: the player is not playing. */
    fun showPlayIcon() {
        if (playResId != 0) setImageResource(playResId)
        setUpAccessibiltyForPlayButton()
    }

    /** Shows the pause icon: the player is playing. */
    fun showPausedIcon() {
        if (pauseResId != 0) setImageResource(pauseResId)
        setUpAccessibiltyForPauseButton()
    }

    /** Describes the button while it pauses; subclasses set their own description. */
    protected open fun setUpAccessibiltyForPauseButton() {}

    /** Describes the button while it plays; subclasses set their own description. */
    protected open fun setUpAccessibiltyForPlayButton() {}
}
