/*
 * Ends a token refresh for one account: success and error both open the shared ConditionVariable
 * to release the waiting caller. Success then also broadcasts an account-set-changed intent
 * carrying the user name, which setPackage limits to this app's own package.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;

public final class AccountChangedCallback implements OnRefreshTokenResponse {

    public final SSOManager ssoManager;
    public final ConditionVariable condition;
    public final IAccount account;
    public final Context context;

    public AccountChangedCallback(SSOManager ssoManager, ConditionVariable condition, IAccount account, Context context) {
        this.ssoManager = ssoManager;
        this.condition = condition;
        this.account = account;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        condition.open();
        // notify this app that the account set has changed
        Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
        intent.putExtra("username", account.getUserName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onError(int errorCode) {
        // Opening the condition here too means a failed refresh never leaves the caller blocked.
        condition.open();
    }
}
