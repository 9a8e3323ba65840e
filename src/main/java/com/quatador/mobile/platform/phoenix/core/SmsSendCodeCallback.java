/*
 * Handles the reply to the SMS send-code request. A failure is only logged, with the reply code
 * and the exception's message, or null if there is no exception. A non-null body logs a success
 * event, then reads referenceId from the JSON and stores it as a string preference under a fixed
 * key, which is skipped when the context is null. A null body does nothing.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

import android.content.Context;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsSendCodeCallback implements AuthenticatedRequestHelper.RequestCallback {
    public final SmsVerificationService service;
    public final Context context;

    public SmsSendCodeCallback(SmsVerificationService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void onFailure(int replyCode, 
    @Nullable HttpConnectionException exception) {
        String errorMsg = exception != null ? exception.getMessage() : null;
        AnalyticsLogger.getInstance().getClass();
        AnalyticsLogger.logErrorEvent(replyCode, "phnx_sms_verification_send_code_failure", errorMsg);
    }

    @Override
    public final void onSuccess(@Nullable String body) {
        if (body != null) {
            try {
                AnalyticsLogger.getInstance().getClass();
                // The success event is logged before parsing, so it is recorded even when the body
                // is not JSON or lacks referenceId.
                AnalyticsLogger.logEventWithParams("phnx_sms_verification_send_code_success", null);
                JSONObject result = new JSONObject(body);
                String referenceId = result.getString("referenceId");
                SmsVerificationService smsVerificationService = service;
                Context context = this.context;
                smsVerificationService.getClass();
                if (context != null) {
                    PreferencesUtils.putStringPreference(context, "com.quatador.mobile.platform.phoenix.core.referenceId", referenceId);
                }
            } catch (JSONException ex) {
                // A body that cannot be parsed, or one without referenceId, ends here with only a
                // log line, and any referenceId stored earlier stays in place.
                GlobalUtils.Log.e("SmsVerificationSvc", "Unable to parse the response body for sendCode call " + ex.toString());
            }
        }
    }
}
