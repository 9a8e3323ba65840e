package com.dratemex.mobile.client.android.analytics

/**
 * The playback session a telemetry event was logged in: the session's id (a new one each time the
 * player prepares an item), the position and watched time when the event was logged, and when the
 * session started loading (wall clock ms).
 */
class VideoSession(
    val videoSessionId: String,
    val currentPositionMs: Long,
    val durationWatchedSecs: Long,
    val loadTimeStartMs: Long
) {
    companion object {
        /** The session of an event no player has logged yet. */
        @JvmField
        val NONE = VideoSession("", 0L, 0L, 0L)
    }
}
