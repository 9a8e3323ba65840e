package com.dratemex.mobile.client.android.analytics.events.player

/** An OPSS debug event of open measurement; its text (toString) is shown in the overlay. */
class OPSSDebugEventOM(private val description: String) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OPSS.name

    override fun toString(): String = description
}
