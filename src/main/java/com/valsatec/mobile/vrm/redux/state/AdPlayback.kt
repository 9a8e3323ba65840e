package com.valsatec.mobile.vrm.redux.state

/**
 * Playback of one ad slot as the player reports it; defaults describe an ad not yet started.
 */
data class AdPlayback(
    val durationMs: Long = 0,
    val currentTimeMs: Long = 0,
    val playing: Boolean = false,
    val muted: Boolean = false,
    val skipped: Boolean = false,
    val playbackFinished: Boolean = false,
    val clickedThrough: Boolean = false,
    val iconClickedThrough: String? = null,
    val iconDisplayTracked: String? = null,
    val viewportSize: Size? = null,
    val error: Error? = null
) {
    /** The names the pixel reporters read these fields under. */
    val positionMs: Long get() = currentTimeMs
    val isStreamPlaying: Boolean get() = playing
    val size: Size? get() = viewportSize
    val iconClickedId: String? get() = iconClickedThrough
    val iconDisplayedId: String? get() = iconDisplayTracked
}
