/*
 * Receives the result of an identity-credential exchange for one PhoenixAccount. Success clears
 * the exchanging flag, logs the event, stores the credentials and device secret, then notifies and
 * empties the account's queued exchange listeners. A failure with code -21 while refreshOnFailure
 * is set first refreshes the shared credentials, and if that works, calls
 * exchangeIdentityCredentials again. Any other failure, or a failed refresh, goes to
 * onIdentityExchangeFailure.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ExchangeTokenListener implements AuthHelper.GetTokenAPIResponseListener {
    public final PhoenixAccount account;
    public final Context context;
    public final boolean refreshOnFailure;

    public ExchangeTokenListener(PhoenixAccount phoenixAccount, Context context, AnalyticsLogger phoenixAnalytics, boolean refreshOnFailure) {
        this.account = phoenixAccount;
        this.context = context;
        this.refreshOnFailure = refreshOnFailure;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onFailure(int errorCode) {
        PhoenixAccount phoenixAccount = this.account;
        // Without refreshOnFailure, every code, -21 included, is reported straight to the account.
        if (this.refreshOnFailure) {
            // -21: refresh the shared credentials first, then retry the exchange
            if (errorCode == -21) {
                OnRefreshTokenResponse onRefreshTokenResponse = new OnRefreshTokenResponse() {
                    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
                    public final void onError(int refreshErrorCode) {
                        ExchangeTokenListener exchangeTokenListener = ExchangeTokenListener.this;
                        // The original exchange code is reported, not the refresh error.
                        exchangeTokenListener.account.onIdentityExchangeFailure(errorCode);
                    }

                    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
                    public final void onSuccess() {
                        ExchangeTokenListener exchangeTokenListener = ExchangeTokenListener.this;
                        exchangeTokenListener.account.exchangeIdentityCredentials(exchangeTokenListener.context, null, false);
                    }
                };
                // This path reports nothing itself; the anonymous callback above chooses between
                // the retry and the failure report.
                phoenixAccount.exchangeSharedCredentials(this.context, onRefreshTokenResponse, false);
                return;
            }
        }
        phoenixAccount.onIdentityExchangeFailure(errorCode);
    }

    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onSuccess(@NonNull TokenResponse2 tokenResponse2) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(this.context);
        PhoenixAccount phoenixAccount = this.account;
        // Cleared first, so by the time listeners run the account no longer shows an exchange in
        // progress.
        phoenixAccount.isExchangingCredentials.set(false);
        AnalyticsLogger.logEvent("phnx_exchange_identity_credentials_success", null);
        // Credentials and device secret are stored before any listener is told, so listeners can
        // read the new values.
        phoenixAccount.storeIdentityCredentials(tokenResponse2);
        authManager.setDeviceSecret(tokenResponse2.deviceSecret);
        // Notifying and clearing under the list's monitor stops other threads that lock it from
        // adding a listener in between.
        synchronized (phoenixAccount.exchangeListeners) {
            for (OnRefreshTokenResponse response : (ArrayList<OnRefreshTokenResponse>) phoenixAccount.exchangeListeners) {
                response.onSuccess();
            }
            phoenixAccount.exchangeListeners.clear();
        }
    }
}
