/*
 * Stores the outcome of one request into the first slot of an array supplied by the caller, who
 * reads it once the request returns. Success stores the parsed ResponseAction; a failure or a body
 * that is not valid JSON stores null.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;

public final class SingleResponseCallback implements AuthenticatedRequestHelper.RequestCallback {
    public final ResponseAction[] results;

    public SingleResponseCallback(@NonNull final ResponseAction[] results) {
        this.results = results;
    }

    @Override
    public final void onFailure(final int respCode, @Nullable final HttpConnectionException e) {
        results[0] = null;
    }

    @Override
    public final void onSuccess(@Nullable final String response) {
        final ResponseAction[] results = this.results;
        try {
            results[0] = ResponseAction.parse(response);
        } catch (JSONException e) {
            results[0] = null;
        }
    }
}
