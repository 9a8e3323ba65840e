package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * The player's auto-play rule by network connection: its [type] says on which networks videos may
 * start by themselves (the app's video settings, the article player and the lightbox hand it on).
 */
class NetworkAutoPlayConnectionRule(val type: Type) {
    /** When videos may start by themselves: on any network, on Wi-Fi only, or never. */
    enum class Type {
        AUTO_PLAY_ALWAYS,
        AUTO_PLAY_WIFI,
        AUTO_PLAY_NEVER
    }
}
