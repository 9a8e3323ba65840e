/*
 * Bundles two objects and an int selector so that one instance can act as a deferred-provider
 * handler, a ListenerSet analytics event or a completion listener. Each callback casts the stored
 * objects to the types its role needs and forwards them to a static helper. The int matters only
 * in invoke. A callback that does not match the construction role fails with ClassCastException.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.OnCompleteListener2;
import org.prebid.mobile.ResultCode;
import org.prebid.mobile.b_2;
import org.prebid.mobile.tasksmanager.TasksManager;

public final class DeferredProviderListener implements ListenerSet.Event, Deferred.DeferredHandler, OnCompleteListener {
    /**
     * Read only by invoke: 0 sends the payload as Player.Commands, and every other value sends it
     * as DeviceInfo.
     */
    public final int eventType;
    public final Object target;
    public final Object payload;

    public DeferredProviderListener(Object target, Object payload, int eventType) {
        this.eventType = eventType;
        this.target = target;
        this.payload = payload;
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        AndroidAuthTokenProvider.e((ExecutorService) this.target, (TokenProvider.TokenChangeListener) this.payload, provider);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.S((AnalyticsListener.EventTime) this.target, (Player.Commands) this.payload, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.G((AnalyticsListener.EventTime) this.target, (DeviceInfo) this.payload, analyticsListener);
                return;
        }
    }

    @Override // org.prebid.mobile.OnCompleteListener
    public void onComplete(ResultCode resultCode) {
        // The result is not handled here. It is wrapped together with the target listener and the
        // HashMap payload, then posted to run on the main thread through TasksManager.
        TasksManager.getInstance().executeOnMainThread(new b_2((OnCompleteListener2) this.target, resultCode, (HashMap) this.payload));
    }
}
