/*
 * A ListenerSet event that replays a stored event time and payload to each AnalyticsListener. An
 * int type chooses whether the payload goes out as an Exception or as a VideoSize.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;

public final class ErrorOrVideoSizeEvent implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Object payload;

    public ErrorOrVideoSizeEvent(AnalyticsListener.EventTime eventTime, Object payload, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.payload = payload;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // 0 selects the Exception path and every other value takes the VideoSize path, so the
        // payload type must match the chosen value or the cast fails.
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.U(this.eventTime, (Exception) this.payload, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.N(this.eventTime, (VideoSize) this.payload, analyticsListener);
                return;
        }
    }
}
