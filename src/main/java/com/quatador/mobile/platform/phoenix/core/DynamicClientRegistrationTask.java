package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.RequiresApi;

/**
 * Registers this app as a dynamic client, or rotates its registration key
 * ({@link ClientRegistration#initDcrRegistrationOrDcrKeyRotation()}), off the main thread. The
 * callback, when one is set, hears the outcome.
 */
@RequiresApi(23)
public class DynamicClientRegistrationTask extends AsyncTask<Context, Void, Boolean> {

    private DynamicClientRegistrationResponseCallback callback;

    public void setCallback(DynamicClientRegistrationResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        try {
            return new ClientRegistration(contexts[0]).initDcrRegistrationOrDcrKeyRotation();
        } catch (Exception e) {
            GlobalUtils.Log.e("DynamicClientRegistrationTask", "registration failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean registered) {
        if (callback == null) {
            return;
        }
        if (registered) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
