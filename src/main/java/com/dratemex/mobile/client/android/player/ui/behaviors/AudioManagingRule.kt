package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import android.media.AudioManager
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * Holds audio focus while the bound player plays and gives it back when it pauses; focus changes
 * (see [AudioFocusChangeHandler]) pause, resume or duck playback through [playbackController].
 */
class AudioManagingRule(
    val playbackController: AutoManagedPlayerViewBehavior.AutoPlayControls,
    val playbackUseCase: PlaybackUseCase,
    context: Context
) : AutoManagedPlayerViewBehavior.Rule {

    /** The audio level saved when the audio was ducked, restored on focus gain. */
    data class AudioLevelBeforeDuck(val audioLevel: Float, val isAudioDuck: Boolean)

    var player: VDMSPlayer? = null
        private set
    var pausedByFocus = false
    var resumeOnFocusGain = false
    var audioLevelBeforeDuck: AudioLevelBeforeDuck? = null

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private val focusChangeHandler = AudioFocusChangeHandler(this)

    private val playbackListener = object : PlaybackEventListener {
        override fun onPlaying() {
            audioManager?.requestAudioFocus(focusChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playbackListener)
        this.player = player
        player?.addPlaybackEventListener(playbackListener)
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) = Unit

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        audioManager?.abandonAudioFocus(focusChangeHandler)
    }

    override fun videoCanPlay(): Boolean = true
}
