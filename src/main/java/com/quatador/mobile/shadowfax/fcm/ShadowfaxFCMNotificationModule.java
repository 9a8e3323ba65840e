/*
 * Receives each message from ShadowfaxFCM and checks it against the config's filters in order,
 * posting one listener call per matching filter to its handler. A message that matches two filters
 * reaches both listeners.
 */
package com.quatador.mobile.shadowfax.fcm;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule;

/** Hands each push message to the listeners of the filters it matches, on its handler. */
public class ShadowfaxFCMNotificationModule extends ShadowfaxNotificationModule {
    public final FCMNotificationListenerConfig config;
    final Handler handler;

    ShadowfaxFCMNotificationModule(FCMNotificationListenerConfig config, Handler handler) {
        this.config = config;
        // A null handler falls back to the main looper, so listeners run on the main thread by
        // default.
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    void dispatch(RemoteMessage remoteMessage) {
        for (ShadowfaxFCMNotificationFilter filter : config.filters) {
            ShadowfaxFCMNotificationFilter.INotificationListener listener = filter.getNotificationListener();
            // The listener is read once, and that same reference is posted, so replacing it
            // afterwards does not change this delivery. Filters without a listener are skipped
            // without being matched.
            if (listener != null && filter.matches(remoteMessage)) {
                handler.post(() -> listener.onNotificationReceived(remoteMessage));
            }
        }
    }
}
