/*
 * Feeds a debug overlay with player telemetry. attachToVDMSPlayer registers the provider as a
 * player listener. onEvent writes session text straight to the overlay, stores bitrate and buffer
 * figures from progress events, and posts a message so the main-thread handler formats and shows
 * them. onInitialValues seeds the same figures and schedules the media-info text for 1500 ms
 * later. enable must run before any call that touches the lateinit overlay, and onHide and
 * onRelease drop pending handler messages before hiding or dismissing it.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.valsatec.mobile.client.android.opss.OPSSInfoType
import com.valsatec.mobile.client.android.opss.util.BitrateHelper
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import java.util.concurrent.TimeUnit

@InternalApi
class OPSSViewProvider : OPSSView, VDMSPlayerListener {
    private lateinit var overlay: OPSSViewOverlay
    /**
     * Bound to the main looper, so overlay text is set on the UI thread whatever thread posts the
     * message; the message carries only an id and the values are read from the fields at handling
     * time, so several queued CONTINUOUS messages all show the latest figures.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == UpdateType.CONTINUOUS.type) {
                val currentBitrateText = humanReadableBitrate(estimatedBitrate)
                val indicatedBitrateText = humanReadableBitrate(indicatedBitrate)
                // Truncated to whole seconds, so 2999 ms shows as 2.
                val bufferedDurationText = TimeUnit.MILLISECONDS.toSeconds(bufferDuration)
                val displayText =
                    """
                        CurrentBitrate: $currentBitrateText
                        IndicatedBitrate: $indicatedBitrateText
                        BufferDuration: $bufferedDurationText
                    """.trimIndent()
                overlay.setCurrentBitrateText(displayText)

            } else if (msg.what == UpdateType.DELAYED.type) setCurrentMediaInfo()
        }
    }

    private var mediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var estimatedBitrate: Long = 0
    private var indicatedBitrate: Long = 0
    private var bufferDuration: Long = 0

    private fun humanReadableBitrate(bitrate: Long): String {
        return BitrateHelper.humanReadableByteCount(bitrate, true, true) + "ps"
    }

    private fun setCurrentMediaInfo() {
        mediaItem?.let {
            // The unchecked cast assumes debugInfo is a map with String keys; a null mediaItem
            // leaves the media text unchanged.
            overlay.setCurrentMediaText(formatMap(it.debugInfo as Map<String, Any>))
        }
    }

    /**
     * One "key : value" line per entry, each ending in a newline. For example, {a=1, b=2} gives "a
     * : 1\nb : 2\n". An empty map gives "".
     */
    private fun formatMap(map: Map<String, Any>): String {
        val builder = StringBuilder()
        for ((k, v) in map) {
            builder.append(k).append(" : ").append(v).append("\n")
        }
        return builder.toString()
    }

    override fun attachToVDMSPlayer(player: VDMSPlayer) {
        player.addVDMSPlayerListener(this)
    }

    override fun detachFromVDMSPlayer(player: VDMSPlayer) {
        player.removeVDMSPlayerListener(this)
    }

    override fun enable(context: Context) {
        overlay = OPSSViewOverlay(context)
    }

    /**
     * True only when both the overlay view and its dialog are visible; throws
     * UninitializedPropertyAccessException if enable was never called.
     */
    override fun isVisible(): Boolean = overlay.visibility == View.VISIBLE && overlay.isDialogVisible

    /**
     * Dispatches the [TelemetryEvent] to respective UI class
     */
    override fun onEvent(event: TelemetryEvent) {
        val currentEventType = TelemetryEventType.fromString(event.type())
        // Session text is replaced on every event, whatever its type, so it reflects the latest
        // event.
        val sessionText =
            "CurrentEvent : ${event.type()}\n" +
                "VideoSession : ${event.getVideoSession().videoSessionId}\n" +
                "CurrentPositionMs : ${event.getVideoSession().currentPositionMs}\n" +
                "DurationWatchedSecs : ${event.getVideoSession().durationWatchedSecs}\n" +
                "LoadTimeStartMs : ${event.getVideoSession().loadTimeStartMs}\n"
        overlay.setSessionConfigText(sessionText)
        if (currentEventType == TelemetryEventType.VIDEO_PROGRESS) {
            val videoEvent = event as VideoProgressEvent
            indicatedBitrate = videoEvent.indicatedBitrateBps
            estimatedBitrate = videoEvent.estimatedBitrateBps
            bufferDuration = videoEvent.bufferedDurationMs
            mainHandler.sendEmptyMessage(UpdateType.CONTINUOUS.type)
        }
        // OPSS events are appended rather than replaced, so the ad session text builds up; events
        // of this type that are neither class add nothing.
        if (currentEventType == TelemetryEventType.OPSS) {
            if (event is OPSSDebugEventOM) {
                overlay.appendAdSessionText(event.toString())
            } else if (event is OPSSAdsDebugEvent) {
                overlay.appendAdSessionText(event.adsEvenetname)
            }
        }
    }

    override fun onHide() {
        mainHandler.removeMessages(UpdateType.CONTINUOUS.type)
        mainHandler.removeMessages(UpdateType.DELAYED.type)
        mainHandler.removeMessages(UpdateType.SINGLE.type)
        overlay.suppress()
    }

    override fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    ) {
        this.estimatedBitrate = currentBitrate
        this.indicatedBitrate = indicatedBitrate
        this.bufferDuration = bufferDuration
        this.mediaItem = mediaItem
        // Media text appears 1500 ms after the initial values; calling onHide or onRelease within
        // that window cancels it.
        mainHandler.sendEmptyMessageDelayed(UpdateType.DELAYED.type, 1500)
    }

    override fun onPlayComplete() {
        // Completion is handled as a full release: pending messages are cleared and the overlay is
        // dismissed.
        this.onRelease()
    }

    override fun onRelease() {
        mainHandler.removeMessages(UpdateType.CONTINUOUS.type)
        mainHandler.removeMessages(UpdateType.DELAYED.type)
        mainHandler.removeMessages(UpdateType.SINGLE.type)
        // Visibility is read before dismissAndCleanup runs, so an overlay that was open at release
        // is flagged to be shown again.
        if (overlay.isDialogVisible) {
            DebugOverlayShowHelper.setShouldShowOverlay(true)
        }
        overlay.dismissAndCleanup()
    }

    override fun onShow() {
        overlay.show()
    }

    override fun setStaticText(type: OPSSInfoType, information: Map<String, Any>) {
        when (type) {
            // Any other info type is ignored.
            OPSSInfoType.CONTEXT_CONFIG -> overlay.setContextConfigText(formatMap(information))
            OPSSInfoType.PLAYER_CONFIG -> overlay.setPlayerConfigText(formatMap(information))
            else -> {
            }
        }
    }

    @InternalApi
    enum class UpdateType(val type: Int) {
        /**
         * Message ids for mainHandler's what field; distinct values let removeMessages clear one
         * kind without touching the others.
         */
        CONTINUOUS(1001), SINGLE(2002), DELAYED(3003)
    }
}
