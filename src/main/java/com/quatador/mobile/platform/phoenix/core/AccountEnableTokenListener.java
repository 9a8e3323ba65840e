/*
 * Finishes turning an account back on once its token request completes. On success the new tokens
 * are stored on the account, a user-data flag is set, accounts are re-cached, the event is logged
 * and the caller is told. On failure the event is logged and the code is mapped to one of two
 * enable errors.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AccountEnableTokenListener implements AuthHelper.GetTokenAPIResponseListener {
    public final PhoenixAccount account;
    public final Context context;
    public final AccountEnableListener listener;

    public AccountEnableTokenListener(PhoenixAccount phoenixAccount, Context context, AccountEnableListener accountEnableListener) {
        this.account = phoenixAccount;
        this.context = context;
        this.listener = accountEnableListener;
    }

    /**
     * Only -24 maps to NETWORK_ERROR; any other code, for example -21, becomes GENERAL_ERROR. The
     * analytics event is logged before the listener hears of the failure.
     */
    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onFailure(int errorCode) {
        AnalyticsLogger.logEvent("phnx_manage_accounts_toggle_on_account_failure", ErrorCodeMapper.buildErrorMap(null, errorCode));
        AccountEnableListener accountEnableListener = this.listener;
        if (errorCode == -24) {
            accountEnableListener.onError(AccountEnableListener.AccountEnableError.NETWORK_ERROR);
        } else {
            accountEnableListener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
        }
    }

    /**
     * The account is signed in with the token response and its revokedKey user data is set to
     * "true" before cacheAccounts runs, so the cache is written after both changes. The caller's
     * onSuccess comes last.
     */
    @Override // com.quatador.mobile.platform.phoenix.core.AuthHelper.GetTokenAPIResponseListener
    public final void onSuccess(@NonNull TokenResponse2 tokenResponse) {
        PhoenixAccount phoenixAccount = this.account;
        Context context = this.context;
        phoenixAccount.onSignInSuccess(context, tokenResponse);
        phoenixAccount.setUserData(PhoenixAccount.revokedKey, Boolean.toString(true));
        ((AuthManager) AuthManager.getInstance(context)).cacheAccounts();
        AnalyticsLogger.getInstance().logEventWithParams("phnx_manage_accounts_toggle_on_account_success", null);
        this.listener.onSuccess();
    }
}
