/*
 * Adapts the network API's result callback to a token listener for the ASDK exchange. Failures go
 * straight to AuthHelper.handleRefreshError. A successful body is parsed into a TokenResponse2 and
 * checked for an access token and cookies. The response is passed on even when one of them is
 * empty, with an analytics event logged first.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;

public final class AsdkTokenResponseHandler implements AccountNetworkAPI.ResultCallback {
    public final AuthHelper.GetTokenAPIResponseListener listener;

    public AsdkTokenResponseHandler(AuthHelper.GetTokenAPIResponseListener accountRefreshListener) {
        this.listener = accountRefreshListener;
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
            boolean cookiesMissing = TextUtils.isEmpty(tokenResponse.cookies);
            String missingFields = "";
            // Missing fields add up as digits: a missing access token counts 1 and missing cookies
            // count 1000. Example: both empty gives 1001 with "access_token & cookies"; only
            // cookies empty gives 1000.
            long errorCode = 1;
            if (accessTokenMissing) {
                missingFields = "access_token";
            } else {
                errorCode = 0;
            }
            if (cookiesMissing) {
                missingFields = missingFields.concat(" & cookies");
                errorCode += 1000;
            }
            if (accessTokenMissing || cookiesMissing) {
                map = new HashMap();
                map.put("error_code", String.valueOf(errorCode));
                map.put("p_e_msg", missingFields);
                AnalyticsLogger.getInstance().logEventWithParams("phnx_to_asdk_sso_server_response_error", map);
            }
            // The listener still receives the response when fields are missing; only the analytics
            // event records the gap.
            getTokenAPIResponseListener.onSuccess(tokenResponse);
        } catch (JSONException e) {
            // Only a body that fromJson cannot parse counts as a failure, reported to the listener
            // as -26 after the parse error is logged.
            AnalyticsLogger.getInstance().logErrorEvent(2, "phnx_to_asdk_sso_server_response_error", "response_parse_failure: " + e.getMessage());
            getTokenAPIResponseListener.onFailure(-26);
        }
    }
}
