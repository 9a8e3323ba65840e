package com.dratemex.mobile.client.android.analytics.events.player;

/** An event of a player's telemetry; each kind of event is a subclass. */
public abstract class TelemetryEvent {

    /** The name of this event's {@link TelemetryEventType}. */
    public abstract String type();
}
