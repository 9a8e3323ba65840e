/*
 * Inflates a sync-message layout into itself and shows or hides its inner container as video-sync
 * telemetry arrives from a bound player. bind moves the one listener from the previous player to
 * the new one, and that listener reacts only to VIDEO_SYNC events. Both constructors run initView,
 * which sets syncMessageId before any player can be bound.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig

class SyncLayout : LinearLayout, IPreloadPlayerControl {
    var player: VDMSPlayer? = null
    /**
     * Set by initView; the listener writes its visibility, so it must be inflated before any event
     * arrives.
     */
    lateinit var syncMessageId: LinearLayout
    /**
     * One instance is kept for the view's life, so removeVDMSPlayerListener gets the same object
     * that was added.
     */
    var vdmsPlayerListener: VDMSPlayerListener = LocalVDMSPlayerListener()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.sync_message_layout, this)
        syncMessageId = findViewById<View>(R.id.syncMessageId) as LinearLayout
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    override fun bind(player: VDMSPlayer?) {
        // Detaches from the old player first, otherwise it would keep changing this view; binding
        // null just unbinds.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        this.player = player?.apply { addVDMSPlayerListener(vdmsPlayerListener) }
    }

    private inner class LocalVDMSPlayerListener : VDMSPlayerListener.Base() {

        override fun onEvent(event: TelemetryEvent) {
            val eventType = TelemetryEventType.fromString(event.type())
            when (eventType) {
                TelemetryEventType.VIDEO_SYNC -> {
                    // Assumes every VIDEO_SYNC event is a VideoSyncEvent; the cast throws
                    // otherwise.
                    val event = event as VideoSyncEvent
                    // The threshold check is strict: with a threshold of 500, a duration of
                    // exactly 500 leaves visibility unchanged.
                    if (event.syncStrategy == "pr" && (event.durationMs > SapiMediaItemProviderConfig.getInstance().minSyncUiDisplayThresholdMs) && SapiMediaItemProviderConfig.getInstance().displaySyncUiIndicator) {
                        syncMessageId.visibility = View.VISIBLE
                    } else if (event.syncStrategy == "none") {
                        syncMessageId.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

}
