/*
 * Turns an app-instance server reply into an account. A JSON body with a non-empty guid becomes a
 * new AppInstanceAccount holding that guid, which AuthHelper then completes through
 * exchangeAuthorizationResponse before the listener hears success. Parse failures, a missing guid
 * and transport errors all reach the same listener as failure code 5000, while a failed exchange
 * passes on the exchange's own code.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInstanceAccountParser {

    public final AuthHelper authHelper;
    public final Context context;
    public final GetAppInstanceAccountResponseListener listener;

    public AppInstanceAccountParser(AuthHelper authHelper, Context context,
                                    GetAppInstanceAccountResponseListener listener) {
        this.authHelper = authHelper;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The incoming errorCode is not used; the failure is reported as 5000 with the exception's
     * message.
     */
    public void handleError(int errorCode, HttpConnectionException e) {
        String error = e.getMessage();
        listener.onFailure(5000, error);
    }

    public void handleGuidResponse(String appInstanceGuidResponse) {
        GetAppInstanceAccountResponseListener localListener = this.listener;
        Context localContext = this.context;
        try {
            JSONObject jsonResponse = new JSONObject(appInstanceGuidResponse);
            String guidString = jsonResponse.optString("guid", "");
            // optString falls back to the given default when the key is absent, so a missing guid
            // and an empty one are handled alike.
            if (TextUtils.isEmpty(guidString)) {
                localListener.onFailure(5000, "Unable to parse response from server");
                return;
            }

            // This local AppInstanceAccount shadows the context field, so the callback below
            // passes it to onSuccess.
            AppInstanceAccount context = new AppInstanceAccount(localContext);
            context.putValue("guid", jsonResponse.optString("guid", ""));
            authHelper.exchangeAuthorizationResponse(localContext, context, jsonResponse, new AuthHelper.AuthResultCallback() {
                @Override
                public void onResult(int errorCode, Intent data, SignInException e) {
                    // A non-null exception or any result other than RESULT_OK counts as failure,
                    // and the exchange's own code is passed on instead of 5000.
                    if (e != null || errorCode != Activity.RESULT_OK) {
                        listener.onFailure(errorCode, e.getErrorMsg());
                    } else {
                        listener.onSuccess(context);
                    }
                }
            });
        } catch (JSONException e) {
            localListener.onFailure(5000, e.getMessage());
        }
    }
}
