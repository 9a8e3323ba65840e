package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * This class is responsible to log [AdCompleteTelemetryEvent]
 */
class AdCompleteVODTelemetryEventEmitter(val vdmsPlayer: VDMSPlayer) : PlaybackEventListener {
    companion object {
        val TAG = "AdCompVODEventEmitter"
    }

    var lastBreakItem: BreakItem? = null
    var lastMediaItem: MediaItem<*, *, *, *, *, *>? = null
    var isInAdPlaybackErrorState = false

    /**
     * Called when a new [MediaItem] or break is played.
     *
     * Logs the ad completed event for the previous break when it changes,
     * unless that break was skipped.
     *
     * @param reason Why the content changed.
     * @param mediaItem The mediaItem that is played
     * @param breakItem The break currently played, if any.
     */
    override fun onContentChanged(
        reason: Int,
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?
    ) {
        val lBreakItem = lastBreakItem
        // A break's event fires only once content moves to a different break or to none. It never
        // fires for a break whose groupKey is "AD_SKIPPED".
        if (lBreakItem != null && lBreakItem != breakItem && lBreakItem.groupKey != "AD_SKIPPED") {
            maybeLogAdCompletedEventForVod(lBreakItem)
        }
        lastBreakItem = breakItem
        // Updated only after the logging above, so the event carries the media item the finished
        // break played with.
        lastMediaItem = mediaItem
        if (mediaItem != null && mediaItem != mediaItem) {
            lastMediaItem = mediaItem
        }
    }

    fun maybeLogAdCompletedEventForVod(breakItem: BreakItem) {

        // The AdCompleted event is not sent for LiveInStream breaks
        // or after a playback error.
        if (breakItem !is LiveInStreamBreakItem && !isInAdPlaybackErrorState) {
            vdmsPlayer.logEvent(
                AdCompleteTelemetryEvent(
                    mediaItem = lastMediaItem,
                    breakItem = breakItem,
                    viewComplete = "AD_WATCHED"
                )
            )
        }
        // Cleared after every attempt, so one error suppresses the event for just one break.
        isInAdPlaybackErrorState = false
    }

    /**
     * Called when a play is incomplete. Resets the tracked media, break and error state.
     */
    override fun onPlayIncomplete() {
        // With lastBreakItem cleared, the next content change logs nothing for the break that was
        // playing.
        lastMediaItem = null
        lastBreakItem = null
        isInAdPlaybackErrorState = false
    }

    override fun onPlaybackFatalErrorEncountered(category: String?, detail: String?) {
        // Fatal and non-fatal errors both suppress the next completion event.
        isInAdPlaybackErrorState = true
    }

    override fun onPlaybackNonFatalErrorEncountered(category: String?, detail: String?) {
        isInAdPlaybackErrorState = true
    }
}
