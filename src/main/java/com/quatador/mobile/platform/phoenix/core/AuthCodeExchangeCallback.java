/*
 * Receives the result of the authorization-code token request made through AppAuth and turns it
 * into one of two outcomes. A request that failed, or that produced neither a response nor an
 * exception, reports result 9001 with a SignInException to the callback. A successful request
 * starts a second exchange: the refresh token and the server's device_secret go to
 * AuthHelper.exchangeRefreshToken, and IdentityCredentialsExchangeListener delivers that outcome
 * to the same callback.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

public final class AuthCodeExchangeCallback implements AuthorizationService.TokenResponseCallback {
    public final AuthHelper authHelper;
    public final AuthHelper.AuthResultCallback callback;
    public final Context context;

    public AuthCodeExchangeCallback(AuthHelper authHelper, AuthHelper.AuthResultCallback callback, @NonNull Context context) {
        this.authHelper = authHelper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException authEx) {
        final AuthHelper authHelper = this.authHelper;
        final AuthHelper.AuthResultCallback callback = this.callback;
        if (authEx != null) {
            GlobalUtils.Log.e("AuthHelper",
                    "performTokenRequest: Error code: " + authEx.code + " Error message: " + authEx.errorDescription);
            // The AppAuth exception's own code and description are passed on with the third flag
            // true, unlike the fallback error below.
            callback.onResult(9001, null, new SignInException(authEx.code, authEx.errorDescription, true));
        } else if (response != null) {
            final String refreshToken = response.refreshToken;
            // device_secret is read from the response's extra parameters; if the server left it
            // out, this is null and is passed on as is.
            final String deviceSecret = response.additionalParameters.get("device_secret");
            final Context context = this.context;
            AuthHelper.exchangeRefreshToken(context, refreshToken, deviceSecret, null, new AuthConfig(context),
                    new IdentityCredentialsExchangeListener(authHelper, context, response, callback));
        } else {
            GlobalUtils.Log.e("AuthHelper",
                    "performTokenRequest error: AuthorizationException and TokenResponse are null");
            // Code 11 marks the case where AppAuth supplied neither a response nor an exception.
            callback.onResult(9001, null,
                    new SignInException(11,
                    "performTokenRequest error: AuthorizationException and TokenResponse are null", false));
        }
    }
}
