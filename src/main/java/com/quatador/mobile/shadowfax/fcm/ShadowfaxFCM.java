/*
 * Process-wide singleton that creates injection modules and notification modules and routes
 * messages between them. Messages injected through an injection module arrive at dispatch, which
 * hands each one to every registered notification module in registration order.
 */
package com.quatador.mobile.shadowfax.fcm;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Entry point of the push channel over FCM. */
public final class ShadowfaxFCM {
    /**
     * volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile ShadowfaxFCM instance;
    final Context context;
    final List<ShadowfaxFCMNotificationModule> notificationModules = new CopyOnWriteArrayList<>();

    private ShadowfaxFCM(Context context) {
        // Keeps the application context when there is one. Only the context from the first
        // getInstance call is ever used; later callers' contexts are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ShadowfaxFCM getInstance(Context context) {
        if (instance == null) {
            synchronized (ShadowfaxFCM.class) {
                if (instance == null) instance = new ShadowfaxFCM(context);
            }
        }
        return instance;
    }

    /** endpointType: 1 production, 2 staging. */
    public ShadowfaxFCMNotificationInjectionModule createNotificationInjectionModule(String pushToken, int endpointType) {
        return new ShadowfaxFCMNotificationInjectionModule(context, pushToken, endpointType);
    }

    /** A module whose filters get the push messages injected from now on; handler null: main thread. */
    public ShadowfaxFCMNotificationModule createNotificationModule(FCMNotificationListenerConfig config, Handler handler) {
        ShadowfaxFCMNotificationModule module = new ShadowfaxFCMNotificationModule(config, handler);
        notificationModules.add(module);
        return module;
    }

    void dispatch(RemoteMessage remoteMessage) {
        for (ShadowfaxFCMNotificationModule module : notificationModules) module.dispatch(remoteMessage);
    }
}
