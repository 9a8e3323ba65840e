/*
 * Runs one of two deferred jobs chosen by taskType, and payload must have the type that job
 * expects.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

public final class DynamicRegistrationRunnable implements Runnable {
    public final int taskType;
    public final Object payload;

    public DynamicRegistrationRunnable(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            // Type 0 expects an Application and starts dynamic client registration only when the
            // remote-config feature is on; otherwise it does nothing.
            case 0:
                Application application = (Application) this.payload;
                if (PhoenixRemoteConfigManager.getInstance(application.getApplicationContext()).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_CLIENT_REGISTRATION)) {
                    DynamicClientRegistrationManager.getInstance().executeDynamicClientRegistrationTask(application.getApplicationContext());
                    return;
                }
                return;
            // Every other type treats the payload as a token response and reports error -21 to it.
            // A payload of the wrong type fails with ClassCastException.
            default:
                ((OnGetTokenResponse) this.payload).onError(-21);
                return;
        }
    }
}
