/*
 * Each case casts the three untyped arguments differently. For type 0 they are a
 * ManageAccountsActivity, the account and a RevokeAccountListener. For every other type all three
 * are CompletableResultCode objects. Callers must pass matching types, or the casts throw
 * ClassCastException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import io.opentelemetry.sdk.common.CompletableResultCode;

public final class AccountTaskRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public AccountTaskRunnable(final Object first, final int type, final Object second, final Object third) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // type 0 revokes an account's tokens; any other type combines two result codes into a third
        switch (type) {
            case 0: {
                final ManageAccountsActivity activity = (ManageAccountsActivity) first;
                IAccount account = (IAccount) second;

                // Both result codes carry the user name and are sent before the revoke request
                // starts.
                activity.sendResultToReceiver(9003, account.getUserName());
                activity.sendResultToReceiver(9004, account.getUserName());

                final PhoenixAccount acct = (PhoenixAccount) account;

                final AuthConfig config = new AuthConfig(activity);
                final Context ctx = activity;
                final String refreshToken = acct.getUserData(PhoenixAccount.refreshTokenKey);
                final String deviceSecret = acct.getDeviceSecret();
                final Boolean shouldRetry = true;
                final RevokeTokenHandler listener = new RevokeTokenHandler(acct, (RevokeAccountListener) third, activity);

                // The revoke asks for no token refresh and allows a retry, sending the refresh
                // token and device secret read from the account. The RevokeTokenHandler reports
                // the outcome to the activity and listener.
                final Boolean refresh = false;
                AuthHelper.revokeToken(ctx, config, listener, refresh, shouldRetry, refreshToken, deviceSecret);
                break;
            }
            default: {
                boolean successExport = ((CompletableResultCode) first).isSuccess();
                // The third code succeeds only when both inputs succeeded. For example, first true
                // and second false fails it, and the second code is not checked when the first
                // already failed.
                if (successExport && ((CompletableResultCode) second).isSuccess()) {
                    ((CompletableResultCode) third).succeed();
                } else {
                    ((CompletableResultCode) third).fail();
                }
                break;
            }
        }
    }
}
