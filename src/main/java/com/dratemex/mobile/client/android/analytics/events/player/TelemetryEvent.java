package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.VideoSession;

/** An event of a player's telemetry; each kind of event is a subclass. */
public abstract class TelemetryEvent {

    private VideoSession videoSession = VideoSession.NONE;

    /** The playback session this event was logged in; the player that logs it sets it. */
    public VideoSession getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    /** The name of this event's {@link TelemetryEventType}. */
    public abstract String type();
}
