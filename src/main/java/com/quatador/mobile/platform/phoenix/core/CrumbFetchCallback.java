/*
 * Handles the crumb request's reply: success hands the JSON crumb value to the listener's
 * response, and failures reach the listener as one code.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrumbFetchCallback implements AuthenticatedRequestHelper.RequestCallback {
    public final TpaCrumbListener listener;

    public CrumbFetchCallback(TpaCrumbListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int responseCode, @Nullable HttpConnectionException exception) {
       // When an HTTP exception is present, its status code is reported instead of the request's
       // own error code.
       if (exception != null) {
        listener.reportFailure(exception.getRespCode());
       } else {
        listener.reportFailure(responseCode);
       }
    }

    @Override
    public void onSuccess(@Nullable String response) {
        try {
            // A null response is parsed as an empty string, which throws JSONException and is
            // reported as -26; a body without a crumb key still succeeds, with an empty crumb.
            JSONObject jsonResponse = new JSONObject(response == null ? "" : response);
            String crumb = jsonResponse.optString("crumb", "");
            AnalyticsLogger.logEventWithParams("phnx_fetch_tpa_crumb_success", null);
            listener.response.onSuccess(crumb);
        } catch (JSONException e) {
            listener.reportFailure(-26);
        }
    }
}
