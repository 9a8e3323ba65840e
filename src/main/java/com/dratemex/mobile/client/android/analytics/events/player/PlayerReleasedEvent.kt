/*
 * Records that the player was released, with the media item and optional break item it was on.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The player was released while on mediaItem. */
class PlayerReleasedEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?
) : TelemetryEvent() {
    /**
     * Reports PLAYER_RELEASED by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.PLAYER_RELEASED.name
}
