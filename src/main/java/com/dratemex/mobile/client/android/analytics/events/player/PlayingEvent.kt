/*
 * Records playing starting or resuming, with the media item and an optional break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The player started or resumed playing mediaItem. */
class PlayingEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * Reports PLAYING by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.PLAYING.name
}
