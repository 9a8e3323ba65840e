/*
 * Parses the token response for the phoenix-to-phoenix exchange and passes it to a token listener.
 * Errors from the network layer go to AuthHelper.handleRefreshError unchanged. A parsed response
 * is handed on even when the access token, refresh token, device secret or cookies is empty. Such
 * gaps are recorded only as one analytics event.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;

public final class PhoenixTokenResponseHandler implements AccountNetworkAPI.ResultCallback {
    public final AuthHelper.GetTokenAPIResponseListener listener;

    public PhoenixTokenResponseHandler(AuthHelper.GetTokenAPIResponseListener getTokenAPIResponseListener) {
        this.listener = getTokenAPIResponseListener;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AccountNetworkAPI.ResultCallback
    public final void onFailure(int errorCode, HttpConnectionException httpConnectionException) {
        AuthHelper.handleRefreshError(errorCode, httpConnectionException, this.listener);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AccountNetworkAPI.ResultCallback
    public final void onSuccess(String responseJson) {
        HashMap map;
        AuthHelper.GetTokenAPIResponseListener getTokenAPIResponseListener = this.listener;
        try {
            TokenResponse2 tokenResponse = TokenResponse2.fromJson(responseJson);
            boolean accessTokenMissing = TextUtils.isEmpty(tokenResponse.accessToken);
            boolean refreshTokenMissing = TextUtils.isEmpty(tokenResponse.refreshToken);
            boolean deviceSecretMissing = TextUtils.isEmpty(tokenResponse.deviceSecret);
            boolean cookiesMissing = TextUtils.isEmpty(tokenResponse.cookies);
            String missingFields = "";
            // Each missing field adds its own digit: access token 1, refresh token 10, device
            // secret 100, cookies 1000. Example: an empty access token and device secret give 101
            // and "access_token & device_secret". An empty device secret and empty cookies with
            // the other two present give 1100.
            long errorCode = 1;
            if (accessTokenMissing) {
                missingFields = "access_token";
            } else {
                errorCode = 0;
            }
            if (refreshTokenMissing) {
                missingFields = missingFields.concat(" & refresh_token");
                errorCode += 10;
            }
            if (deviceSecretMissing) {
                missingFields = missingFields + " & device_secret";
                errorCode += 100;
            }
            if (cookiesMissing) {
                missingFields = missingFields + " & cookies";
                errorCode += 1000;
            }
            if (accessTokenMissing || refreshTokenMissing || deviceSecretMissing || cookiesMissing) {
                map = new HashMap();
                map.put("error_code", String.valueOf(errorCode));
                map.put("p_e_msg", missingFields);
                AnalyticsLogger.getInstance().logEventWithParams("phnx_to_phnx_sso_server_response_error", map);
            }
            // The listener gets the response whatever the checks found; missing fields do not turn
            // success into failure.
            getTokenAPIResponseListener.onSuccess(tokenResponse);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logErrorEvent(2, "phnx_to_phnx_sso_server_response_error", "response_parse_failure: " + e.getMessage());
            // A body that fromJson cannot parse is reported to the listener as -21 after the parse
            // error is logged.
            getTokenAPIResponseListener.onFailure(-21);
        }
    }
}
