/*
 * Adapts the token endpoint's result for an id token hint fetch: each outcome is logged as an
 * analytics event, then the hint or the error code is handed to the wrapped response.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

public final class IdTokenHintListener implements AuthHelper.GetTokenAPIResponseListener {
    public final OnFetchIdTokenHintResponse response;

    public IdTokenHintListener(AnalyticsLogger analytics, OnFetchIdTokenHintResponse response) {
        this.response = response;
    }

    @Override
    public void onSuccess(@NonNull TokenResponse2 tokenResponse) {
        AnalyticsLogger.logEvent("phnx_fetch_id_token_hint_success", null);
        // Only the idTokenHint field of the token response reaches the caller.
        response.onSuccess(tokenResponse.idTokenHint);
    }

    @Override
    public void onFailure(int errorCode) {
        AnalyticsLogger.logEvent("phnx_fetch_id_token_hint_failure", ErrorCodeMapper.buildErrorMap(null, errorCode));
        response.onError(errorCode);
    }

}
