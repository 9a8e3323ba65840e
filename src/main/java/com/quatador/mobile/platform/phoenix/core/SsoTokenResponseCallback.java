/*
 * Validates the token response of an SSO exchange before passing it to a
 * GetTokenAPIResponseListener. Transport failures go through AuthHelper's shared refresh-error
 * handling. A body that fails to parse, or lacks any of the access token, refresh token, device
 * secret, cookies or ID token, is logged as an analytics error and reported as -21.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SsoTokenResponseCallback implements AccountNetworkAPI.RequestCallback {
    public final AuthHelper.GetTokenAPIResponseListener callback;

    public SsoTokenResponseCallback(@NonNull AuthHelper.GetTokenAPIResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final int respCode, @NonNull final HttpConnectionException e) {
        AuthHelper.handleRefreshError(respCode, e, this.callback);
    }

    @Override
    public final void onSuccess(@NonNull final String response) {
        final AuthHelper.GetTokenAPIResponseListener callback = this.callback;
        try {
            TokenResponse2 tokens = TokenResponse2.fromJson(response);
            final boolean noAccessToken = TextUtils.isEmpty(tokens.accessToken);
            final boolean noCookies = TextUtils.isEmpty(tokens.cookies);
            final boolean noRefreshToken = TextUtils.isEmpty(tokens.refreshToken);
            final boolean noDeviceSecret = TextUtils.isEmpty(tokens.deviceSecret);
            final boolean noIdToken = TextUtils.isEmpty(tokens.idToken);
            // errorCode is a decimal flag set with one digit per missing field: access token 1,
            // refresh token 10, device secret 100, cookies 1000. A missing access token and
            // missing cookies give 1001 with message "access_token & cookies".
            long errorCode = 0;
            String errMsg = "";
            if (noAccessToken) {
                errorCode += 1;
                errMsg += "access_token";
            }
            if (noRefreshToken) {
                errorCode += 10;
                errMsg += " & refresh_token";
            }
            if (noDeviceSecret) {
                errorCode += 100;
                errMsg += " & device_secret";
            }
            if (noCookies) {
                errorCode += 1000;
                errMsg += " & cookies";
            }
            // A missing ID token alone also fails here, although it adds nothing to errorCode or
            // errMsg.
            if (noAccessToken || noCookies || noRefreshToken || noDeviceSecret || noIdToken) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("error_code", String.valueOf(errorCode));
                eventParams.put("p_e_msg", errMsg);
                AnalyticsLogger.getInstance().logEvent(
                        "asdk_to_phnx_sso_server_response_error", eventParams);
                callback.onFailure(-21);
            } else {
                callback.onSuccess(tokens);
            }
        } catch (JSONException e) {
            // Parse failures are logged with the exception text and get the same -21 as missing
            // fields.
            AnalyticsLogger.getInstance().logErrorEvent(2,
                    "asdk_to_phnx_sso_server_response_error",
                    "response_parse_failure: " + e.getMessage());
            callback.onFailure(-21);
        }
    }

}
