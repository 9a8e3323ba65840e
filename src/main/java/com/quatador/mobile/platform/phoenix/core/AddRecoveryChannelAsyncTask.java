package com.quatador.mobile.platform.phoenix.core;

import android.os.AsyncTask;

/**
 * Adds a recovery channel (an email address or phone number) to an account. Params: context, user
 * name, verify url, channel, account type.
 *
 * The sign-in service is a stand-in here: there is no server to add the channel to, so every
 * request ends with the "no connection" error (2300).
 */
public class AddRecoveryChannelAsyncTask extends AsyncTask<Object, Void, Integer> {

    /** Result of the task, on the main thread. */
    public interface AddRecoveryChannelResponseListener {
        void onSuccess();

        void onFailure(int errorCode);
    }

    static final int RESULT_SUCCESS = 0;
    static final int ERROR_NO_CONNECTION = 2300;

    /** Held until the task ends, so the result reaches the listener. */
    final AddRecoveryChannelResponseListener listener;

    public AddRecoveryChannelAsyncTask(AddRecoveryChannelResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return ERROR_NO_CONNECTION;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            return;
        }
        if (result == RESULT_SUCCESS) {
            listener.onSuccess();
        } else {
            listener.onFailure(result);
        }
    }
}
