package com.quatador.mobile.platform.phoenix.core;

import androidx.room.d;

public final class ManageAccountsRevokeListener implements AccountRevokeListener {
    public final ManageAccountsActivity activity;
    public final IAccount account;
    public final Runnable afterRevoke;

    public ManageAccountsRevokeListener(ManageAccountsActivity activity, IAccount account,
                                        Runnable afterRevoke) {
        this.activity = activity;
        this.account = account;
        this.afterRevoke = afterRevoke;
    }

    @Override
    public void onComplete() {
        // The progress dialog is dismissed before the lists change.
        activity.safeDismissProgressDialog();
        String userName = account.getUserName();
        // The user name moves from the added list to the removed list, and each list holds it at
        // most once.
        if (activity.addedAccounts.contains(userName)) {
            activity.addedAccounts.remove(userName);
        }
        if (!activity.removedAccounts.contains(userName)) {
            activity.removedAccounts.add(userName);
        }
        // afterRevoke runs on the calling thread, before the posted UI callback.
        afterRevoke.run();
        activity.runOnUiThread(new CallbackRunnable(activity, 0, activity.getApplicationContext(), account.getUserName()));
    }

    @Override
    public void onUserConfirmationRequired(Runnable runnable) {
        // Confirmation UI must be shown on the UI thread.
        activity.runOnUiThread(new d(this, runnable, 3));
    }
}
