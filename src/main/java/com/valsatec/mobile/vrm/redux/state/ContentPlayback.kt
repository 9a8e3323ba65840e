/*
 * Immutable snapshot of where content playback stands.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * Defaults mean nothing has started: zero duration, not playing, not finished, no size and no
 * error.
 */
data class ContentPlayback(
        val durationMs: Long = 0,
        val isPlaying: Boolean = false,
        val isFinished: Boolean = false,
        val size: Size? = null,
        val error: Error? = null
)
