/*
 * Two roles over three stored objects. As a ListenerSet event, it passes an event time, load event
 * info and media load data to an analytics helper. As an interstitial load-view callback, it
 * forwards the outcome to the factory's Handler instead of handling it inline.
 */
package com.google.android.exoplayer2.analytics;

import android.os.Handler;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;
import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.interstitialplacement.InterstitialAdAdapter;
import com.verizon.ads.interstitialplacement.InterstitialAdFactory;

public final class LoadViewCompleteListener implements ListenerSet.Event, InterstitialAdAdapter.LoadViewListener {
    public final Object factory;
    public final Object request;
    public final Object session;

    public LoadViewCompleteListener(Object factory, Object request, Object session) {
        this.factory = factory;
        this.request = request;
        this.session = session;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.r((AnalyticsListener.EventTime) this.factory, (LoadEventInfo) this.request, (MediaLoadData) this.session, analyticsListener);
    }

    @Override // com.verizon.ads.interstitialplacement.InterstitialAdAdapter.LoadViewListener
    public void onComplete(ErrorInfo errorInfo) {
        // The outcome is posted as message code 5 with the request, session and error, so it is
        // processed on the Handler's looper thread rather than on the calling thread.
        Handler handler = ((InterstitialAdFactory) this.factory).d_3;
        handler.sendMessage(handler.obtainMessage(5, new InterstitialAdFactory.h_2((InterstitialAdFactory.f_2) this.request, (AdSession) this.session, errorInfo)));
    }
}
