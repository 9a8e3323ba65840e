/*
 * Three callback roles share two stored objects. As a connection token provider, it passes the
 * token provider and scheduled executor, plus the force-refresh flag and callback, to a Context
 * helper. As a ListenerSet event, it passes an event time and media metadata to an analytics
 * helper. As a notification filter listener, it passes the filter, the module and the received
 * Intent to the ADM notification module.
 */
package com.google.android.exoplayer2.analytics;

import android.content.Intent;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.firebase.database.connection.ConnectionTokenProvider;
import com.google.firebase.database.core.Context;
import com.google.firebase.database.core.TokenProvider;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationFilter;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationModule;
import com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilterListener;

import java.util.concurrent.ScheduledExecutorService;

public final class TokenNotificationListener implements ListenerSet.Event, ConnectionTokenProvider, SFXNotificationFilterListener {
    public final Object source;
    public final Object target;

    public TokenNotificationListener(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    @Override // com.google.firebase.database.connection.ConnectionTokenProvider
    public void getToken(boolean forceRefresh, ConnectionTokenProvider.GetTokenCallback getTokenCallback) {
        // forceRefresh and the callback pass through unchanged. The token is delivered through the
        // callback, not as a return value.
        Context.a((TokenProvider) this.source, (ScheduledExecutorService) this.target, forceRefresh, getTokenCallback);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) this.source, (MediaMetadata) this.target, (AnalyticsListener) listener);
    }

    @Override // com.quatador.mobile.shadowfax.messaging.notification.SFXNotificationFilterListener
    public void onNotificationReceived(Object intent) {
        // The parameter is declared as Object but cast to Intent, so any other type throws
        // ClassCastException.
        ShadowfaxADMNotificationModule.a((ShadowfaxADMNotificationFilter) this.source, (ShadowfaxADMNotificationModule) this.target, (Intent) intent);
    }
}
