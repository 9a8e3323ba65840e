package com.quatador.mobile.shadowfax.fcm;

import android.content.Context;

/** Entry point of the push channel over FCM. */
public final class ShadowfaxFCM {
    private static volatile ShadowfaxFCM instance;
    final Context context;

    private ShadowfaxFCM(Context context) {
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
}
