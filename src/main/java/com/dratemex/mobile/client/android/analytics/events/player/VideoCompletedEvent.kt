/*
 * Records that a media item played to its end; the break item may be null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** mediaItem played to its end. */
class VideoCompletedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * Reports VIDEO_COMPLETED by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.VIDEO_COMPLETED.name
}
