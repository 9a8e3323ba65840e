/*
 * Handles the result of an app-instance token refresh for one AppInstanceAccount. On failure it
 * clears the account's refreshing flag and logs a failure event with p_e_origin set to
 * refresh_token. It then fails and drains every queued callback with the same code. On success it
 * stores the session-valid flag, the refresh time, and the computed expiry and duration. It also
 * stores each token, cookie string or device secret that is non-empty, then hands over to
 * onRefreshSuccess.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

public final class AppInstanceRefreshListener implements AuthHelper.GetTokenAPIResponseListener {
    public final AppInstanceAccount appInstance;

    public AppInstanceRefreshListener(AppInstanceAccount appInstanceAccount) {
        this.appInstance = appInstanceAccount;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onFailure(int i) {
        AppInstanceAccount appInstanceAccount = this.appInstance;
        // Reset before any callback runs, so a callback that starts another refresh finds the flag
        // already cleared.
        appInstanceAccount.refreshing.set(false);
        AnalyticsLogger phoenixAnalytics = AnalyticsLogger.getInstance();
        Map<String, Object> buildErrorMap = ErrorCodeMapper.buildErrorMap(null, i);
        buildErrorMap.put("p_e_origin", "refresh_token");
        phoenixAnalytics.getClass();
        AnalyticsLogger.logEvent("phnx_app_inst_refresh_token_failure", buildErrorMap);
        // Notifying and clearing under the list's monitor stops other threads that lock it from
        // queueing a callback in between, which would then be cleared without being told.
        synchronized (appInstanceAccount.pendingCallbacks) {
            for (OnRefreshTokenResponse response : (ArrayList<OnRefreshTokenResponse>) appInstanceAccount.pendingCallbacks) {
                response.onError(i);
            }
            appInstanceAccount.pendingCallbacks.clear();
        }
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onSuccess(@NonNull TokenResponse2 tokenResponse) {
        AppInstanceAccount appInstanceAccount = this.appInstance;
        appInstanceAccount.getClass();
        appInstanceAccount.putValue("device_session_valid", Boolean.toString(true));
        appInstanceAccount.putValue("token_last_success_refresh_timestamp", String.valueOf(System.currentTimeMillis()));
        String str = tokenResponse.expiresIn;
        appInstanceAccount.putValue("cred_expiry_epoch", AccountUtils.computeExpiryTime(str));
        appInstanceAccount.putValue("credentials_expiry_time_duration", str);
        // Empty fields leave the stored values alone, so a response without a new refresh token
        // keeps the old one.
        if (!TextUtils.isEmpty(tokenResponse.accessToken)) {
            appInstanceAccount.putValue("access_token", tokenResponse.accessToken);
        }
        if (!TextUtils.isEmpty(tokenResponse.refreshToken)) {
            appInstanceAccount.putValue("refresh_token", tokenResponse.refreshToken);
        }
        if (!TextUtils.isEmpty(tokenResponse.cookies)) {
            appInstanceAccount.putValue("app_cookies", tokenResponse.cookies);
        }
        if (!TextUtils.isEmpty(tokenResponse.deviceSecret)) {
            appInstanceAccount.putValue("device_secret", tokenResponse.deviceSecret);
        }
        // Runs last, after every value above has been stored.
        appInstanceAccount.onRefreshSuccess("refresh_token");
    }
}
