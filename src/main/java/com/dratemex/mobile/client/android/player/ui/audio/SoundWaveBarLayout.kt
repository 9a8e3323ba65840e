/*
 * Groups four sound wave bars inflated from a layout and animates them together while the bound
 * player plays. Each bar gets a different duration, from 500 to 1250 ms, so their heights drift
 * out of step, and one AnimatorSet starts, pauses and resumes all four. Telemetry from the bound
 * player drives both animation and visibility: playing and progress show and run the bars, a pause
 * request freezes them, and completion hides them. The layout starts hidden and is hidden again on
 * every bind.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import android.animation.AnimatorSet

import androidx.annotation.LayoutRes

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R

internal class SoundWaveBarLayout  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IPlayerControl {
    /**
     * These lookups must run only after setupUi has inflated the bars into this layout, which the
     * order in the init block ensures.
     */
    private val soundWaveBar1 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_1) }
    private val soundWaveBar2 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_2) }
    private val soundWaveBar3 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_3) }
    private val soundWaveBar4 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_4) }

    private val barAnimatorSet: AnimatorSet

    init {
        setupUi(R.layout.soundwave_bars_layout)

        // Setting the duration also creates each bar's animator, so the animators exist before
        // they are added to the set below.
        soundWaveBar1.animationDurationMs = 500L
        soundWaveBar2.animationDurationMs = 750L
        soundWaveBar3.animationDurationMs = 1000L
        soundWaveBar4.animationDurationMs = 1250L

        barAnimatorSet = AnimatorSet().apply {
            playTogether(
                soundWaveBar1.getAnimator, soundWaveBar2.getAnimator,
                soundWaveBar3.getAnimator, soundWaveBar4.getAnimator
            )
        }

        visibility = GONE
    }

    private val localTelemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            if (event is PlayingEvent) {
                visibility = VISIBLE
                // start is used only when the set is not running. After a cancel on detach,
                // isStarted is false, so the next event restarts it, while a paused set is
                // resumed.
                if (!barAnimatorSet.isStarted) barAnimatorSet.start()
                else if (barAnimatorSet.isPaused) barAnimatorSet.resume()
            } else if (event is VideoProgressEvent) {
                visibility = VISIBLE
                if (!barAnimatorSet.isStarted) barAnimatorSet.start()
                else if (barAnimatorSet.isPaused) barAnimatorSet.resume()
            } else if (event is PauseRequestedEvent) {
                barAnimatorSet.pause()
            } else if (event is VideoCompletedEvent) {
                visibility = GONE
                barAnimatorSet.pause()
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        player?.removeTelemetryListener(localTelemetryListener)
        visibility = GONE
        player?.run { addTelemetryListener(localTelemetryListener) }
    }

    private fun setupUi(@LayoutRes id: Int) {
        View.inflate(context, id, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling rather than pausing resets isStarted, which lets the listener start the set
        // again later.
        barAnimatorSet.cancel()
    }
}
