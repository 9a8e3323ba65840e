package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Starts the dynamic client registration and hands its outcome to the one waiting callback (see
 * {@link DynamicClientRegistrationDelegate}).
 */
@RequiresApi(23)
public final class DynamicClientRegistrationManager {

    private static final DynamicClientRegistrationManager INSTANCE = new DynamicClientRegistrationManager();

    private DynamicClientRegistrationManager() {
    }

    @NonNull
    public static DynamicClientRegistrationManager getInstance() {
        return INSTANCE;
    }

    public void executeDynamicClientRegistrationTask(@NonNull Context context) {
        DynamicClientRegistrationDelegate.createDynamicClientRegistrationTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context.getApplicationContext());
    }

    /** Reaches only a registration already started; otherwise the callback is not called. */
    public void setDynamicClientRegistrationResponseCallback(@NonNull DynamicClientRegistrationResponseCallback callback) {
        DynamicClientRegistrationDelegate.setDynamicClientRegistrationResponseCallback(callback);
    }
}
