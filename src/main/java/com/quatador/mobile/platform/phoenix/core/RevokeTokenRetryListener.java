/*
 * Turns the HTTP result of a token revoke request into a RevokeTokenResponseListener callback.
 * Success is passed straight through. Failures map to NETWORK_ERROR for status -24,
 * PRECONDITION_REQUIRED for HTTP 428, and GENERAL_ERROR otherwise. The exception is HTTP 503 with
 * shouldRetry set, which reissues the revoke with retries turned off.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.net.HttpURLConnection;

public final class RevokeTokenRetryListener implements AccountNetworkAPI.ResultCallback {

    public final AuthConfig authConfig;
    public final Context context;
    public final Boolean forceRefresh;
    public final Boolean shouldRetry;
    public final String authDomain;
    public final String loginHint;

    public final AuthHelper.RevokeTokenResponseListener listener;

    public RevokeTokenRetryListener(Context context, AuthConfig authConfig, AuthHelper.RevokeTokenResponseListener listener, Boolean shouldRetry, Boolean doTokenRefresh, String loginHint, String authDomain) {
        this.listener = listener;
        this.shouldRetry = shouldRetry;
        this.context = context;
        this.authConfig = authConfig;
        this.loginHint = loginHint;
        this.authDomain = authDomain;
        forceRefresh = doTokenRefresh;
    }

    @Override
    public void onFailure(final int status, final HttpConnectionException exception) {
        // -24 signals that the request could not reach the network
        if (status == -24) {
            listener.onError(AuthHelper.RevokeTokenResponseListener.RevokeTokenError.NETWORK_ERROR);
        } else if (exception != null && exception.getRespCode() == 428) {
            listener.onError(AuthHelper.RevokeTokenResponseListener.RevokeTokenError.PRECONDITION_REQUIRED);
        } else if (exception != null && exception.getRespCode() == HttpURLConnection.HTTP_UNAVAILABLE && shouldRetry) {
            // The field named loginHint goes in the slot where AccountTaskRunnable passes the
            // refresh token, and authDomain in its device-secret slot.
            AuthHelper.revokeToken(context, authConfig, listener, forceRefresh, false, loginHint, authDomain);
        } else {
            listener.onError(AuthHelper.RevokeTokenResponseListener.RevokeTokenError.GENERAL_ERROR);
        }
    }

    @Override
    public void onSuccess(final String response) {
        listener.onSuccess();
    }
}
