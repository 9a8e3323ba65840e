package com.dratemex.mobile.client.android.analytics.events.player

/** The user tapped the pop-out control to show the player picture-in-picture. */
class PopoutBeginEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.POPOUT_BEGIN.name
}
