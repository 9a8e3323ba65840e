package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil

/**
 * Closed-captions button of [PlayerView] UI: shown while the current media item has captions, a
 * click turns the captions on or off (the button's selected state).
 */
open class ClosedCaptionsControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), IPlayerControl {

    var player: VDMSPlayer? = null
        private set

    /** Logs the control's taps into the bound player's telemetry. */
    val eventLogger = UiTelemetryManager()

    /** Whether the user turned the captions on. */
    var captionsEnabled: Boolean = false
        private set

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (TelemetryEventType.fromString(event.type())) {
                TelemetryEventType.CONTENT_CHANGED, TelemetryEventType.VIDEO_PREPARED -> updateVisibility()
                else -> {}
            }
        }
    }

    init {
        setOnClickListener { toggleCaptions() }
        if (!isInEditMode) {
            visibility = View.GONE
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        player?.addTelemetryListener(telemetryListener)
        updateVisibility()
    }

    /** Turns the captions on when off and off when on. */
    fun toggleCaptions() {
        captionsEnabled = !captionsEnabled
        isSelected = captionsEnabled
    }

    private fun updateVisibility() {
        val mediaItem = player?.currentMediaItem
        visibility = if (mediaItem != null && MediaItemInteractionUtil.isClosedCaptionsAvailable(mediaItem)) View.VISIBLE else View.GONE
    }
}
