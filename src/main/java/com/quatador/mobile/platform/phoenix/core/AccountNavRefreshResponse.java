/*
 * Finishes the retry path of AccountGroupsFetchTask after a credential exchange. Success refetches
 * the groups with forceUpdate false, so a second auth failure is not retried. Failure passes the
 * exchange's error code to the task's callback.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class AccountNavRefreshResponse implements OnRefreshTokenResponse {
    public final AccountGroupsFetchTask groupsTask;
    public final Context context;
    public final String userId;
    public final String accountKey;

    public AccountNavRefreshResponse(AccountGroupsFetchTask groupsTask, Context context, String userId, String accountKey) {
        this.groupsTask = groupsTask;
        this.context = context;
        this.userId = userId;
        this.accountKey = accountKey;
    }

    @Override
    public void onError(int error) {
        groupsTask.callback.onError(error);
    }

    @Override
    public void onSuccess() {
        groupsTask.fetchAccountGroups(context, userId, accountKey, false);
    }
}
