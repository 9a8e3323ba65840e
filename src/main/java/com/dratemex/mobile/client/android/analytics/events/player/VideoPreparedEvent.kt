/*
 * Records that a media item is ready to play; the break item may be null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** mediaItem is prepared and can play. */
class VideoPreparedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * Reports VIDEO_PREPARED by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.VIDEO_PREPARED.name
}
