/*
 * Shares two stored objects between two roles. As an analytics ListenerSet event, it forwards them
 * as an event time and decoder counters. As an ad-request callback, it updates the request state
 * and hands the result to the Handler read from the factory.
 */
package com.google.android.exoplayer2.analytics;

import android.os.Handler;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.Logger;
import com.verizon.ads.VASAds;
import com.verizon.ads.inlineplacement.InlineAdFactory;

public final class InlineAdReceivedListener implements ListenerSet.Event, VASAds.AdRequestListener {
    public final Object factory;
    public final Object holder;

    public InlineAdReceivedListener(Object factory, Object holder) {
        this.factory = factory;
        this.holder = holder;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.c((AnalyticsListener.EventTime) this.factory, (DecoderCounters) this.holder, analyticsListener);
    }

    @Override // com.verizon.ads.VASAds.AdRequestListener
    public void onAdReceived(AdSession adSession, ErrorInfo errorInfo, boolean complete) {
        Logger logger = InlineAdFactory.k;
        InlineAdFactory inlineAdFactory = (InlineAdFactory) this.factory;
        // getClass() has no effect other than throwing NullPointerException right away if the
        // factory is null.
        inlineAdFactory.getClass();
        InlineAdFactory.d requestState = (InlineAdFactory.d) this.holder;
        requestState.a = complete;
        Handler handler = inlineAdFactory.d_3;
        handler.sendMessage(handler.obtainMessage(4, new InlineAdFactory.b_2(requestState, adSession, errorInfo, complete)));
    }
}
