package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * The player's auto-play rule by network connection. So far only its setting values are used (the
 * app's video settings, the article player and the lightbox hand them on).
 */
class NetworkAutoPlayConnectionRule {
    /** When videos may start by themselves: on any network, on Wi-Fi only, or never. */
    enum class Type {
        AUTO_PLAY_ALWAYS,
        AUTO_PLAY_WIFI,
        AUTO_PLAY_NEVER
    }
}
