/*
 * Defers one of two analytics callbacks until ListenerSet invokes it for each registered
 * AnalyticsListener. The int chosen at construction decides whether the payload is treated as an
 * Exception or as TrackSelectionParameters.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;

public final class ErrorOrTrackParametersEvent implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Object payload;

    public ErrorOrTrackParametersEvent(AnalyticsListener.EventTime eventTime, Object payload, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.payload = payload;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // Type 0 casts the payload to Exception. Any other value, including negatives, casts it to
        // TrackSelectionParameters, so a mismatched payload throws ClassCastException here.
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.y(this.eventTime, (Exception) this.payload, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.n(this.eventTime, (TrackSelectionParameters) this.payload, analyticsListener);
                return;
        }
    }
}
