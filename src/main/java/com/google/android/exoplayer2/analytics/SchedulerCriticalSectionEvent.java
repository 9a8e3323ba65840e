/*
 * One object with two unrelated roles. As a SynchronizationGuard critical section, it runs a
 * DefaultScheduler helper on the stored scheduler, transport context and event, and returns the
 * helper's result. As a ListenerSet event, the same slots are cast to an event time, track groups
 * and track selections for an analytics helper. Callers must use the method that matches the types
 * they stored.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.ListenerSet;

public final class SchedulerCriticalSectionEvent implements ListenerSet.Event, SynchronizationGuard.CriticalSection {
    public final Object scheduler;
    public final Object context;
    public final Object event;

    public SchedulerCriticalSectionEvent(Object scheduler, Object context, Object event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        return DefaultScheduler.a((DefaultScheduler) this.scheduler, (TransportContext) this.context, (EventInternal) this.event);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.f0((AnalyticsListener.EventTime) this.scheduler, (TrackGroupArray) this.context, (TrackSelectionArray) this.event, analyticsListener);
    }
}
