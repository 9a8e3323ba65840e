package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import android.media.AudioManager
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction

/**
 * Holds audio focus while the bound player plays and gives it back when it pauses; focus changes
 * (see [AudioFocusChangeHandler]) pause, resume or duck playback through [playbackController].
 * The use case's notification service (audio, cast) is started for the bound player, and shows the
 * player's notification once it plays.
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

    private val appContext = context.applicationContext
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private val focusChangeHandler = AudioFocusChangeHandler(this)

    private val playbackListener = object : PlaybackEventListener {
        override fun onPlaying() {
            audioManager?.requestAudioFocus(focusChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            player?.let {
                playbackUseCase.dispatchNotificationServiceAction(appContext,
                        NotificationServiceAction.ShowNotification(it.playerId, android.R.drawable.ic_media_play, playbackUseCase))
            }
        }

        override fun onPaused() {
            // A pause for a transient focus loss keeps the request, so the focus gain can resume playback.
            if (!pausedByFocus && !resumeOnFocusGain) audioManager?.abandonAudioFocus(focusChangeHandler)
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playbackListener)
        if (this.player != null && player !== this.player) audioManager?.abandonAudioFocus(focusChangeHandler)
        this.player = player
        player?.addPlaybackEventListener(playbackListener)
        // The service finds the player by its id; video playback starts no service.
        if (player != null && playbackUseCase != PlaybackUseCase.VIDEO) {
            PlayerRepository.putPlayer(player)
            playbackUseCase.startNotificationService(appContext, player.playerId)
        }
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) = Unit

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        audioManager?.abandonAudioFocus(focusChangeHandler)
    }

    override fun videoCanPlay(): Boolean = true
}
