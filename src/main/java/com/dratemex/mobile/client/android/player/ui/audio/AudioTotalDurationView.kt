/*
 * Shows the total length of an audio item while it is not playing. The text comes from the media
 * item's metadata duration, set either when an item is preloaded or when a player is bound. It is
 * empty when the item or its metadata is missing. After binding, the view follows the player's
 * telemetry: it hides during playback, progress and errors, and reappears when the item is
 * prepared or has completed.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

internal class AudioTotalDurationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IPlayerControl, IPreloadPlayerControl {

    private val localTelemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            // Events not matched here leave the visibility unchanged; VideoPreparedEvent and
            // VideoCompletedEvent share one branch.
            when (event) {
                is PlayingEvent -> setVisibilityTo(GONE)
                is VideoProgressEvent -> setVisibilityTo(GONE)
                is VideoPreparedEvent,
                is VideoCompletedEvent -> setVisibilityTo(VISIBLE)

                is VideoErrorEvent -> setVisibilityTo(GONE)
            }
        }
    }

    private fun setVisibilityTo(visChoice: Int) {
        this.visibility = visChoice
    }

    init {
        ViewUtils.setColorBasedOnMode(this)
    }

    override fun bind(player: VDMSPlayer?) {
        player?.removeTelemetryListener(localTelemetryListener)
        // Reads the player's current item, so the text matches whatever item is loaded at bind
        // time; with a null player the text is empty.
        setTextTo(player?.currentMediaItem?.metaData?.let {
            TimeFormatUtil.formatTotalTimeAudio(it.duration.toLong(), context)
        }.orEmpty())
        player?.run { addTelemetryListener(localTelemetryListener) }
        // Shown after every bind, even for a null player, until a later matching event hides it.
        setVisibilityTo(VISIBLE)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        ViewUtils.setColorBasedOnMode(this)
    }

    /**
     * Lets the duration show for an item before any player is bound; visibility is left as it was.
     */
    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        super.preload(mediaItem)
        setTextTo(mediaItem?.metaData?.let {
            TimeFormatUtil.formatTotalTimeAudio(it.duration.toLong(), context)
        }.orEmpty())
    }

    private fun setTextTo(textToSet: String) {
        text = textToSet
    }
}
