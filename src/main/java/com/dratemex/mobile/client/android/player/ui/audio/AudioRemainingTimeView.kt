/*
 * Shows the remaining play time of an audio item and shows or hides itself from the bound player's
 * telemetry events. Binding registers a listener on the player. A PlayingEvent makes the view
 * visible, each VideoProgressEvent rewrites the text from position and duration, and a
 * VideoCompletedEvent hides it again. The view starts hidden, so nothing shows before playback
 * begins.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

class AudioRemainingTimeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : PlayTimeControlView(context, attrs), IPlayerControl {

    /**
     * Events other than these three are ignored, so the view keeps its last visibility and text.
     */
    private val localTelemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            if (event is PlayingEvent) {
                setVisibilityTo(VISIBLE)

            } else if (event is VideoProgressEvent) {
                setPlaybackText(event.currentPositionMs, event.durationMs)

            } else if (event is VideoCompletedEvent) {
                setVisibilityTo(GONE)
            }
        }
    }

    private fun setVisibilityTo(vischoice: Int) {
        this.visibility = vischoice
    }

    init {
        ViewUtils.setColorBasedOnMode(this)
        setVisibilityTo(GONE)
    }

    override fun bind(player: VDMSPlayer?) {
        super<PlayTimeControlView>.bind(player)
        // Removing before adding keeps a single registration when the same player is bound again;
        // a null player only hides the view.
        player?.removeTelemetryListener(localTelemetryListener)
        setVisibilityTo(GONE)
        player?.run { addTelemetryListener(localTelemetryListener) }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        ViewUtils.setColorBasedOnMode(this)
    }

    /**
     * The text is whatever the audio remaining-time formatter returns for this position and
     * duration.
     */
    override fun setPlaybackText(currentPositionMs: Long, durationMs: Long) {
        text = TimeFormatUtil.formatRemainingTimeAudio(currentPositionMs, durationMs)
    }
}
