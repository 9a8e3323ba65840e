/*
 * Retries a user-profile fetch after a credential refresh. On success it calls fetchUserProfile
 * again on the same task, with the same context, account and username and true as the last
 * argument. On failure it sends the refresh error code and a fixed message to the task's callback.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class UserInfoRefreshCallback implements OnRefreshTokenResponse {
    public final UserInfoFetchTask task;
    public final Context context;
    public final PhoenixAccount account;
    public final String userName;

    public UserInfoRefreshCallback(UserInfoFetchTask task, Context context, PhoenixAccount phoenixAccount, String userName) {
        this.task = task;
        this.context = context;
        this.account = phoenixAccount;
        this.userName = userName;
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onError(int i) {
        this.task.callback.onFailure(i, "Cannot get app credentials when retrying to fetch user profile");
    }

    @Override // com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
    public final void onSuccess() {
        this.task.fetchUserProfile(this.context, this.account, this.userName, true);
    }
}
