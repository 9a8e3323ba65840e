package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The player moved to mediaItem; reason is a Player.MEDIA_ITEM_TRANSITION_REASON_* value. */
class ContentChangedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?,
    val reason: Int
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.CONTENT_CHANGED.name
}
