/*
 * Finishes a refresh started by PhoenixAccount.refreshCredentials. On success it marks the session
 * valid, stamps the success time, stores the new tokens and device secret, then releases the
 * waiting refresh listeners through onRefreshSuccess. Error -21 is handled by signing in with
 * shared credentials, whose outcome settles those listeners; any other error settles them as
 * failures without touching session validity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class RefreshTokenListener implements AuthHelper.GetTokenAPIResponseListener{

    public final PhoenixAccount account;
    public final Context context;
    public final String origin;

    public RefreshTokenListener(Context context, PhoenixAccount account, String originFromAPI) {
        this.account = account;
        this.context = context;
        this.origin = originFromAPI;
    }

    @Override
    public void onSuccess(@NonNull TokenResponse2 response) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        final PhoenixAccount account = this.account;
        account.setDeviceSessionValid(true);
        // This millisecond timestamp lets refreshCredentials report success without a request when
        // another refresh comes within the retry interval, 2500 ms by default.
        account.setUserData("account_app_token_last_success_refresh_timestamp", String.valueOf(System.currentTimeMillis()));
        account.applyAuthResponse(response);

        if (!TextUtils.isEmpty(response.deviceSecret)) {
            authManager.setDeviceSecret(response.deviceSecret);
        }

        account.onRefreshSuccess(this.origin);
    }

    @Override
    public void onFailure(int errorCode) {
        final PhoenixAccount phoenixAccount = this.account;
        if (errorCode == -21) {
            // Sign in with shared credentials, then report the result of the refresh.
            final OnRefreshTokenResponse tokenResponse = new OnRefreshTokenResponse() {
                @Override
                public void onSuccess() {
                    phoenixAccount.onRefreshSuccess(origin);
                }

                @Override
                public void onError(int errorCode) {
                    // Passing true lets notifyRefreshFailure mark the session invalid unless the
                    // code is -24 or -25.
                    phoenixAccount.onRefreshFailure(errorCode, origin, true);
                }
            };
            phoenixAccount.exchangeSharedCredentials(this.context, tokenResponse, true);
        } else {
            phoenixAccount.onRefreshFailure(errorCode, this.origin, false);
        }
    }
}
