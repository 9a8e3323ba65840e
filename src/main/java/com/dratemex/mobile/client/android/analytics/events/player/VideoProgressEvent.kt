/*
 * Records one progress sample: position and duration in milliseconds, buffered time, and the
 * indicated and estimated bit rates in bits per second.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** Periodic progress of mediaItem: position, duration, buffer and bit rates. */
class VideoProgressEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val breakItem: BreakItem?,
    val currentPositionMs: Long,
    val durationMs: Long,
    val bufferedDurationMs: Long,
    val indicatedBitrateBps: Long,
    val estimatedBitrateBps: Long
) : TelemetryEvent() {
    /**
     * Reports VIDEO_PROGRESS by name, the key fromString looks up.
     */
    override fun type(): String = TelemetryEventType.VIDEO_PROGRESS.name
}
