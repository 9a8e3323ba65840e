/*
 * Receives the result of an SSO token refresh for one account and opens the shared
 * ConditionVariable on both success and error, so the blocked thread resumes either way. On
 * success it also logs an analytics event when the push token is empty. It then runs the account
 * task and broadcasts an account-changed intent with the user name, limited to this app's package.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.text.TextUtils;

public final class AsdkSsoResponse implements OnRefreshTokenResponse {
    public final SSOManager ssoManager;
    public final ConditionVariable condition;
    public final AuthManager authManager;
    public final IAccount account;
    public final Context context;

    public AsdkSsoResponse(SSOManager ssoManager, ConditionVariable condition, AuthManager authManager, IAccount account, Context context) {
        this.ssoManager = ssoManager;
        this.condition = condition;
        this.authManager = authManager;
        this.account = account;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        // The condition opens before the follow-up work, so the waiting thread does not wait for
        // the broadcast.
        condition.open();

        if (TextUtils.isEmpty(authManager.getPushToken())) {
            AnalyticsLogger.getInstance().logEvent("phnx_push_token_get_with_null_or_empty_SSOManager_asdkToPhoenixSSO", authManager.getPushToken());
        }

        authManager.executeAccountTask(account, true);

        Intent accountChanged = new Intent("com.quatador.mobile.phoenix.account.set.changed");
        accountChanged.putExtra("username", account.getUserName());
        accountChanged.setPackage(context.getPackageName());
        context.sendBroadcast(accountChanged);
    }

    @Override
    public void onError(final int error) {
        condition.open();
    }
}
