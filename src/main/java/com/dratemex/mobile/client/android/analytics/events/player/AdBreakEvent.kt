package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** An ad beacon (eventId with its data) fired while a media item and, maybe, a break item played. */
class AdBreakEvent(
    val eventId: String,
    val data: Map<String, Any>,
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.AD_BREAK.name
}
