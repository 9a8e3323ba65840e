/*
 * Adapts a raw token request callback to GetTokenAPIResponseListener. The JSON body is parsed into
 * TokenResponse2 and passed on only when it holds a non-empty refresh token. A parse error and a
 * missing refresh token both become failure code -21, and network failures are routed through
 * AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * This adapter will wrap TokenCallback and convert onSuccess response string (which is a JSON), parsing it to TokenResponse.
 */
public final class TokenCallbackAdapter implements AccountNetworkAPI.RequestCallback {
    public final AuthHelper.GetTokenAPIResponseListener callback;

    public TokenCallbackAdapter(@NonNull AuthHelper.GetTokenAPIResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull String tokenResponseJson) {
        try {
            TokenResponse2 tokenResponse = TokenResponse2.fromJson(tokenResponseJson);
            if (TextUtils.isEmpty(tokenResponse.refreshToken)) {
                callback.onFailure(-21);
            } else {
                callback.onSuccess(tokenResponse);
            }
        } catch (JSONException e) {
            callback.onFailure(-21);
        }
    }

    @Override
    public void onFailure(int errorCode, HttpConnectionException exception) {
        AuthHelper.handleRefreshError(errorCode, exception, callback);
    }
}
