/*
 * Retries a user-profile fetch after a credential refresh. On success it calls fetchUserProfile
 * again on the same task with the same context, account and username. On failure it sends the
 * refresh error code and a fixed message to the task's callback. It matches
 * UserInfoRefreshCallback except that the last argument is false.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class UserInfoRetryCallback implements OnRefreshTokenResponse {
    public final UserInfoFetchTask task;
    public final Context context;
    public final PhoenixAccount account;
    public final String userName;

    public UserInfoRetryCallback(UserInfoFetchTask task, Context context, PhoenixAccount account, String userName) {
        this.task = task;
        this.context = context;
        this.account = account;
        this.userName = userName;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int errorCode) {
        this.task.callback.onFailure(errorCode, "Cannot get app credentials when retrying to fetch user profile");
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        this.task.fetchUserProfile(this.context, this.account, this.userName, false);
    }
}
