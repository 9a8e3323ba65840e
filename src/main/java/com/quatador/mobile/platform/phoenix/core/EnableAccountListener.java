package com.quatador.mobile.platform.phoenix.core;

import com.google.android.exoplayer2.drm.h_2;
import com.google.android.material.search.k;

public final class EnableAccountListener implements AccountEnableListener {
    public final ManageAccountsActivity activity;
    public final IAccount account;

    public EnableAccountListener(ManageAccountsActivity activity, IAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess() {
        final String userName = account.getUserName();
        // The user name moves from the removed list to the added list, and each list holds it at
        // most once.
        if (activity.removedAccounts.contains(userName)) {
            activity.removedAccounts.remove(userName);
        }

        if (!activity.addedAccounts.contains(userName)) {
            activity.addedAccounts.add(userName);
        }

        final PhoenixAccount phoenixAccount = (PhoenixAccount) account;

        // The profile fetch is started before the 9002 result is sent to the receiver.
        phoenixAccount.fetchUserProfile(
                activity,
                new ManageAccountsEnableCallback(activity)
        );
        activity.sendResultToReceiver(9002, account.getUserName());
        // UI updates are posted to the UI thread.
        activity.runOnUiThread(new k(EnableAccountListener.this, 3));
    }

    @Override
    public void onError(AccountEnableError error) {
        // The error is shown on the UI thread together with the account.
        activity.runOnUiThread(new h_2(this, 1, error, account));
    }
}
