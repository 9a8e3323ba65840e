package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.analytics.events.player.CaptionsSettingsDeepLinkEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayPauseTapEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Logs the user's taps on player controls into the player's telemetry, where its telemetry
 * listeners get them.
 */
class UiTelemetryManager {
    /** A tap on play ([isPlay] true) or pause. */
    fun logPlayPauseTap(player: VDMSPlayer, isPlay: Boolean) {
        player.logEvent(PlayPauseTapEvent(player.currentMediaItem, isPlay, player.currentPositionMs))
    }

    /** The captions control sent the user to the system's captioning settings. */
    fun logCaptionsSettingsDeepLink(player: VDMSPlayer) {
        player.logEvent(CaptionsSettingsDeepLinkEvent(player.currentMediaItem, player.currentPositionMs))
    }
}
