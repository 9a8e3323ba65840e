/*
 * Records the first rendered frame of a media item; the break item may be null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** Playback of mediaItem began (its first frame). */
class VideoStartedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * The kind is FIRSTFRAME_RENDERED; no kind is named after this class.
     */
    override fun type(): String = TelemetryEventType.FIRSTFRAME_RENDERED.name
}
