package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** mediaItem, at videoIndex of the playlist, is asked of the video server. */
class VideoRequestEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?,
    val videoIndex: Int
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_REQUEST.name
}
