/*
 * Parses a token endpoint JSON body into TokenResponse2 and always passes it to the listener once
 * parsing succeeds, even with fields missing; such gaps are only reported to analytics. A parse
 * error is logged and reported as failure -21, and transport failures go through
 * AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class TokenResponseCallback implements AccountNetworkAPI.RequestCallback {

    public final AuthHelper.GetTokenAPIResponseListener callback;

    public TokenResponseCallback(AuthHelper.GetTokenAPIResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NonNull String tokenResponseJson) {
        try {
            TokenResponse2 tokenResponse = TokenResponse2.fromJson(tokenResponseJson);

            boolean isMissingAccessToken = TextUtils.isEmpty(tokenResponse.accessToken);
            boolean isMissingCookies = TextUtils.isEmpty(tokenResponse.cookies);
            boolean isMissingRefreshToken = TextUtils.isEmpty(tokenResponse.refreshToken);
            boolean isMissingDeviceSecret = TextUtils.isEmpty(tokenResponse.deviceSecret);
            boolean isMissingIsTokenResponse = TextUtils.isEmpty(tokenResponse.idToken);
            String errorMessage = "";
            // Each missing field adds its own decimal digit, so the code reads as flags; for
            // example, a missing refresh token and missing cookies give 10 + 1000 = 1010.
            long errorCode = 0L;
            if (isMissingAccessToken) {
                errorCode += 1L;
                // The message starts with " & " whenever the access token is present, e.g. " &
                // device_secret" when only the device secret is missing.
                errorMessage += "access_token";
            }

            if (isMissingRefreshToken) {
                errorCode += 10L;
                errorMessage += " & refresh_token";
            }

            if (isMissingDeviceSecret) {
                errorCode += 100L;
                errorMessage += " & device_secret";
            }

            if (isMissingCookies) {
                errorCode += 1000L;
                errorMessage += " & cookies";
            }

            // A missing id token also triggers the event but adds nothing to the code or message,
            // so the event can carry errorCode 0 and an empty message.
            if (isMissingAccessToken || isMissingCookies || isMissingRefreshToken || isMissingDeviceSecret || isMissingIsTokenResponse) {
                Map<String, Object> params = new HashMap<>();
                params.put("error_code", String.valueOf(errorCode));
                params.put("p_e_msg", errorMessage);
                AnalyticsLogger.getInstance().logEventWithParams("phnxV1_to_phnx_sso_server_response_error", params);
            }
            callback.onSuccess(tokenResponse);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logErrorEvent(2, "phnxV1_to_phnx_sso_server_response_error",
                    "response_parse_failure: " + e.getMessage());
            callback.onFailure(-21);

        }
    }

    @Override
    public void onFailure(int errorCode, HttpConnectionException exception) {
        AuthHelper.handleRefreshError(errorCode, exception, callback);
    }
}
