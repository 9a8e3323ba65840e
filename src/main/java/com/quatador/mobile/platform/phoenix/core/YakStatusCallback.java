/*
 * Hands the result of a status request back to a thread waiting on a ConditionVariable. Success
 * parses the body into a ResponseAction in the first slot of the shared one-element array, while a
 * parse error or request failure stores null. Every path opens the condition last, so the waiter
 * reads the slot only after it is written.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

import androidx.annotation.NonNull;

import org.json.JSONException;

public final class YakStatusCallback implements AuthenticatedRequestHelper.RequestCallback {

    public final ResponseAction[] statusHolder;
    public final ConditionVariable condition;

    public YakStatusCallback(ResponseAction[] statusHolder, ConditionVariable condition) {
        this.statusHolder = statusHolder;
        this.condition = condition;
    }

    @Override
    public void onSuccess(@NonNull String response) {
        try {
            statusHolder[0] = ResponseAction.parse(response);
        } catch (JSONException e) {
            GlobalUtils.Log.e("CheckYakStatusTask", "Parse YAK status response fail", e);
            statusHolder[0] = null;
        }
        condition.open();
    }

    @Override
    public void onFailure(int errorCode, HttpConnectionException exception) {
        GlobalUtils.Log.e("CheckYakStatusTask", "Error getting YAK status.", exception);
        statusHolder[0] = null;
        condition.open();
    }
}
