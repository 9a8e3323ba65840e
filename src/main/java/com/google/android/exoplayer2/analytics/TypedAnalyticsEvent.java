/*
 * A ListenerSet event holding an event time and a payload, delivered to each AnalyticsListener.
 * The type decides whether the payload is read as DecoderCounters or as Metadata.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TypedAnalyticsEvent implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Object payload;

    public TypedAnalyticsEvent(AnalyticsListener.EventTime eventTime, Object payload, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.payload = payload;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // Type 0 means decoder counters and any other value means metadata, so the payload must
        // match or the cast throws.
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.i(this.eventTime, (DecoderCounters) this.payload, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.d0(this.eventTime, (Metadata) this.payload, analyticsListener);
                return;
        }
    }
}
