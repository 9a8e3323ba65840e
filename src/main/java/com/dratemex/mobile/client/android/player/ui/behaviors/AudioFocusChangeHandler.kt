/*
 * Pauses, resumes or ducks playback as audio focus changes, keeping its state in the shared
 * AudioManagingRule. A transient loss records in resumeOnFocusGain whether the engine was playing,
 * and a duck saves the prior level in audioLevelBeforeDuck. A later gain reads both to resume
 * playback and restore the level.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.media.AudioManager

import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository

class AudioFocusChangeHandler(private val rule: AudioManagingRule) : AudioManager.OnAudioFocusChangeListener {
    /**
     * -1 :   AUDIOFOCUS_LOSS
     * -2 :   AUDIOFOCUS_LOSS_TRANSIENT
     * -3 :   AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
     * 1 :   AUDIOFOCUS_GAIN
     */



    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {


            AudioManager.AUDIOFOCUS_GAIN -> {
                // Both flags are cleared before play(), so a second gain in a row does not resume
                // playback again.
                if (rule.pausedByFocus || rule.resumeOnFocusGain) {
                    // Resume playback that was interrupted by the focus loss.
                    rule.pausedByFocus = false
                    rule.resumeOnFocusGain = false
                    rule.playbackController.play()
                }

                // The saved level is restored once and then dropped. With no player, the record is
                // kept for a later gain.
                rule.player?.let { player ->
                    if (null != rule.audioLevelBeforeDuck && rule.audioLevelBeforeDuck!!.isAudioDuck) {
                        player.audioLevel = rule.audioLevelBeforeDuck!!.audioLevel
                        rule.audioLevelBeforeDuck = null
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Clearing both flags stops a later gain from resuming playback after a permanent
                // loss.
                rule.pausedByFocus = false
                rule.resumeOnFocusGain = false
                if (!PlayerRepository.isConcurrentVideoPlaybackAllowed()) {
                    rule.playbackController.pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                val wasPlaying = rule.player?.engineState?.inPlayingState() ?: false
                rule.resumeOnFocusGain = wasPlaying
                rule.pausedByFocus = false
                rule.playbackController.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Duck audio-only playback by halving the volume
                if (rule.playbackUseCase == PlaybackUseCase.AUDIO) {
                    rule.player?.let { player ->
                        rule.audioLevelBeforeDuck = AudioManagingRule.AudioLevelBeforeDuck(player.audioLevel, true)
                        player.audioLevel = player.audioLevel / 2
                    }
                }
            }
        }
    }
}
