/*
 * Parses the token exchange reply into a TokenResponse2 and passes it to the listener even when
 * some of its fields are empty; the empty ones are only logged as an analytics error. A reply that
 * cannot be parsed is logged and reported as failure -21, and request failures go to
 * AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class DeviceSecretTokenCallback implements AccountNetworkAPI.ResultCallback {
    public final AuthHelper.GetTokenAPIResponseListener listener;

    public DeviceSecretTokenCallback(AuthHelper.GetTokenAPIResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int errCode, HttpConnectionException e) {
        AuthHelper.handleRefreshError(errCode, e, listener);
    }

    @Override
    public void onSuccess(String response) {
        AuthHelper.GetTokenAPIResponseListener localListener = this.listener;
        AnalyticsLogger loggerInstance = AnalyticsLogger.getInstance();
        try {
            TokenResponse2 tokenResponse = TokenResponse2.fromJson(response);
            boolean emptyAccessToken = TextUtils.isEmpty(tokenResponse.accessToken);
            boolean emptyDeviceSecret = TextUtils.isEmpty(tokenResponse.deviceSecret);
            boolean emptyCookies = TextUtils.isEmpty(tokenResponse.cookies);
            boolean emptyCrumb = TextUtils.isEmpty(tokenResponse.tcrumb);

            // Each missing field sets its own digit in the reported error code.
            long code = 0L;
            // Example: missing access_token and cookies give code 1001 and message "access_token &
            // cookies"; when access_token is present, the message starts with " & ".
            String message = "";
            if (emptyAccessToken) {
                code++;
                message += "access_token";
            }

            if (emptyDeviceSecret) {
                code += 100L;
                message += " & device_secret";
            }

            if (emptyCookies) {
                code += 1000L;
                message += " & cookies";
            }

            if (emptyCrumb) {
                code += 100000L;
                message += " & t_crumb";
            }

            // The event is logged only when a field is empty, but onSuccess below is called either
            // way.
            if (emptyAccessToken || emptyDeviceSecret || emptyCookies || emptyCrumb) {
                Map<String, Object> exchangeEErrorParams = new HashMap<>();
                exchangeEErrorParams.put("error_code", String.valueOf(code));
                exchangeEErrorParams.put("p_e_msg", message);
                loggerInstance.logEventWithParams("phnx_exchange_identity_credentials_server_error", exchangeEErrorParams);
            }
            localListener.onSuccess(tokenResponse);
        } catch (JSONException e) {
            // Only JSON parse errors are caught here; the listener gets the fixed code -21, and
            // the parser's message goes only to the error log.
            String eMsg = "response_parse_failure: " + e.getMessage();
            loggerInstance.logErrorEvent(2, "phnx_exchange_identity_credentials_server_error", eMsg);
            localListener.onFailure(-21);
        }
    }
}
