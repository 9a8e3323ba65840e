/*
 * Serves two unrelated callback interfaces with one pair of stored objects. As a ListenerSet
 * event, it casts them to an event time and tracks info and passes them to an analytics collector
 * helper. As an App Check token listener, it casts them to an executor and a token-change listener
 * and passes them to a token-provider helper. Which casts succeed depends on the role the instance
 * was built for, so calling the other method throws ClassCastException.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.core.TokenProvider;

import java.util.concurrent.ExecutorService;

public final class AppCheckTokenChangeListener implements ListenerSet.Event, AppCheckTokenListener {
    /**
     * Holds an EventTime when the instance is used as a ListenerSet event, and an ExecutorService
     * when it is used as a token listener.
     */
    public final Object executor;
    public final Object listener;

    public AppCheckTokenChangeListener(Object executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.i0((AnalyticsListener.EventTime) this.executor, (TracksInfo) this.listener, analyticsListener);
    }

    @Override // com.google.firebase.appcheck.interop.AppCheckTokenListener
    public void onAppCheckTokenChanged(AppCheckTokenResult appCheckTokenResult) {
        AndroidAppCheckTokenProvider.e((ExecutorService) this.executor, (TokenProvider.TokenChangeListener) this.listener, appCheckTokenResult);
    }
}
