package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** An ad break item finished playing within a media item; viewComplete tells how it ended. */
class AdCompleteTelemetryEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem,
    val viewComplete: String
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.AD_COMPLETE.name
}
