/*
 * Captures a position-change notification, consisting of the event time, reason and old and new
 * positions, so that ListenerSet can replay it to each AnalyticsListener through a collector
 * helper.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PositionChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int reason;
    public final Player.PositionInfo oldPosition;
    public final Player.PositionInfo newPosition;

    public PositionChangedEvent(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        this.eventTime = eventTime;
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // The helper takes the reason before the positions, whereas the constructor takes the
        // reason last, so argument order differs between the two.
        DefaultAnalyticsCollector.Y(this.eventTime, this.reason, this.oldPosition, this.newPosition, analyticsListener);
    }
}
