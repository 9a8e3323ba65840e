/*
 * Records a pause request for a media item, with an optional break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** A pause of mediaItem was asked for. */
class PauseRequestedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * Reports PAUSE_REQUESTED by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.PAUSE_REQUESTED.name
}
