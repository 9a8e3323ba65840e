/*
 * Records the outcome of an SMS code verification request as analytics events and does nothing
 * else.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

public final class SmsVerificationCallback implements AuthenticatedRequestHelper.RequestCallback {

    @Override // com.quatador.mobile.platform.phoenix.core.AuthenticatedRequestHelper.RequestCallback
    public final void onFailure(int errorCode, @Nullable HttpConnectionException httpConnectionException) {
        // The failure event carries the error code and the exception's message, or null when the
        // failure came without an exception.
        AnalyticsLogger.getInstance().logErrorEvent(errorCode, "phnx_sms_verification_verify_code_failure", httpConnectionException != null ? httpConnectionException.getMessage() : null);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthenticatedRequestHelper.RequestCallback
    public final void onSuccess(@Nullable String response) {
        AnalyticsLogger.logEvent("phnx_sms_verification_verify_code_success", null);
    }
}
