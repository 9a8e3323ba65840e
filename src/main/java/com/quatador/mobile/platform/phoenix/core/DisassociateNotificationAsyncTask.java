package com.quatador.mobile.platform.phoenix.core;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

/**
 * Detaches an account from this device's sign-in notifications (account key). Params: context, user
 * name, account type.
 *
 * The sign-in service is a stand-in here: no account is ever attached to notifications on this
 * device, so there is nothing to detach and the task always succeeds.
 */
public class DisassociateNotificationAsyncTask extends AsyncTask<Object, Void, Integer> {

    static final int RESULT_SUCCESS = 0;

    @Nullable
    final OnDisassociateCompleteListener listener;

    public DisassociateNotificationAsyncTask(@Nullable OnDisassociateCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            return;
        }
        if (result == RESULT_SUCCESS) {
            listener.onSuccess();
        } else {
            listener.onError(result);
        }
    }
}
