/*
 * Adapts a network request callback to an IdTokenHintListener. Failures go through AuthHelper's
 * shared refresh-error handling, and a successful body is parsed into TokenResponse2.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;

public final class IdTokenHintRequestCallback implements AccountNetworkAPI.RequestCallback {
    public final IdTokenHintListener listener;

    public IdTokenHintRequestCallback(@NonNull IdTokenHintListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailure(final int respCode, @NonNull final HttpConnectionException e) {
        AuthHelper.handleRefreshError(respCode, e, this.listener);
    }

    @Override
    public final void onSuccess(@NonNull final String response) {
        final IdTokenHintListener listener = this.listener;
        try {
            listener.onSuccess(TokenResponse2.fromJson(response));
        } catch (JSONException e) {
            // A body that is not valid token JSON is reported as error -26.
            listener.onFailure(-26);
        }
    }
}
