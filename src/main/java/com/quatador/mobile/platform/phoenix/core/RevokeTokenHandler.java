/*
 * Handles the answer to one account's token revocation. Success and most errors end the same way:
 * the account is removed from the system account store, privacy data for its guid is cleared, the
 * cached account list is rebuilt, and the listener is told the revocation is complete.
 * PRECONDITION_REQUIRED instead asks the listener for user confirmation and gives it an action
 * that calls revokeToken again with this same handler, so that outcome also comes back here.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyTrapsManager;

public final class RevokeTokenHandler implements AuthHelper.RevokeTokenResponseListener {
    public final PhoenixAccount account;
    public final RevokeAccountListener callback;
    public final Context context;

    public RevokeTokenHandler(PhoenixAccount account, RevokeAccountListener callback, Context context) {
        this.account = account;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onError(RevokeTokenError error) {
        if (error == RevokeTokenError.PRECONDITION_REQUIRED) {
            callback.onUserConfirmationRequired(() -> AuthHelper.revokeToken(context, new AuthConfig(context), this, true, true,
                    account.getUserData(PhoenixAccount.refreshTokenKey), account.getDeviceSecret()));
        } else {
            String guid1 = account.getUserData("guid");
            account.accountManager.removeAccountExplicitly(account.account);
            // The guid is read before the account is removed; if it was missing, privacy data
            // clearing is skipped, but removal and caching still happen.
            if (guid1 != null) {
                PrivacyTrapsManager.with(context).clearPrivacyDataForGuid(guid1);
            }

            ((AuthManager) AuthManager.getInstance(context)).cacheAccounts();
            callback.onComplete();
        }
    }

    @Override
    public final void onSuccess() {
        String guid = account.getUserData("guid");
        account.accountManager.removeAccountExplicitly(account.account);
        if (guid != null) {
            PrivacyTrapsManager.with(context).clearPrivacyDataForGuid(guid);
        }
        ((AuthManager) AuthManager.getInstance(context)).cacheAccounts();
        callback.onComplete();
    }
}
