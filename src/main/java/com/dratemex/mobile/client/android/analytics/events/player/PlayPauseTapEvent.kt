package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The user tapped play ([isPlay]) or pause on the player's controls while mediaItem was current. */
class PlayPauseTapEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val isPlay: Boolean,
    val positionMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAY_PAUSE_TAP.name
}
