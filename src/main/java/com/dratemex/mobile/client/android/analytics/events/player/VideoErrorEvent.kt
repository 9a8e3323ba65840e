/*
 * Records a playback failure with the media item, an optional break item, and the error's code and
 * text.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** Playing mediaItem failed: errorCode and its message. */
class VideoErrorEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?,
    val errorCode: String,
    val errorString: String
) : TelemetryEvent() {
    /**
     * Reports VIDEO_ERROR by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.VIDEO_ERROR.name
}
