package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The user was sent to the system's captioning settings from the player while mediaItem was current. */
class CaptionsSettingsDeepLinkEvent(
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val positionMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.CAPTIONS_SETTINGS_DEEP_LINK.name
}
