package com.dratemex.mobile.client.android.player.ui.behaviors

/** When a player view keeps the screen on. */
enum class KeepScreenOnSpec {
    /** While the player plays. */
    WhenPlaying,

    /** While the player plays and is not muted. */
    WhenPlayingAndNotMuted,

    /** Never. */
    Never
}
