/*
 * Adapts the inherited play/pause control for audio with audio icons, starting as disabled with
 * the buffering tint. The view stays disabled until bind is given a player. bind then chooses an
 * enabled purple state or a disabled buffering state from the player and registers a nested
 * listener. That listener keeps the tint and enabled state in step with player lifecycle
 * callbacks. It also switches icons on playing, pause-requested and completed events.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

class AudioPlayPauseControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayPauseControlView(context, attrs) {

    /**
     * The initializing, buffer-start and preparing callbacks tint with color_buffering and block
     * taps, while initialized, prepared and playing restore purple and enable taps.
     */
    private val localVdmsListener = object: VDMSPlayerListener {

        override fun onInitializing() {
            setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
            isEnabled = false
        }

        override fun onInitialized() {
            setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
            isEnabled = true
        }

        override fun onBufferStart() {
            setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
            isEnabled = false
        }

        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> {
                    setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
                    isEnabled = true
                    // While playing, the next tap pauses, so the pause icon is shown.
                    showPausedIcon()
                }
                is PauseRequestedEvent, is VideoCompletedEvent -> {
                    showPlayIcon()
                }
                else -> { }
            }
        }

        override fun onPreparing() {
            setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
            isEnabled = false
        }

        override fun onPrepared() {
            setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
            isEnabled = true
        }
    }

    init {
        setPlayResId(R.drawable.ic_audio_play)
        setPauseResId(R.drawable.ic_audio_pause)
        showPlayIcon()
        setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
        isEnabled = false
    }

    override fun bind(player: VDMSPlayer?) {
        super.bind(player)
        player?.apply {
            // Removing before adding leaves one registration when bind is called again with the
            // same player.
            removeVDMSPlayerListener(localVdmsListener)
            // The state is set at once so the view is correct before any listener callback
            // arrives.
            if (isInitiallyBuffering()) {
                setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
                isEnabled = false
            } else {
                setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
                isEnabled = true
            }
            addVDMSPlayerListener(localVdmsListener)
        }
    }

    /**
     * Both accessibility overrides set audio-specific content descriptions on this view.
     */
    override fun setUpAccessibiltyForPauseButton() {
        UIAccessibilityUtil.setContentDescriptionAudioPause(this)
    }

    override fun setUpAccessibiltyForPlayButton() {
        UIAccessibilityUtil.setContentDescriptionAudioPlay(this)
    }
}
