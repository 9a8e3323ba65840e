/*
 * Reacts to turning an account back on in the manage-accounts screen. Success moves its user name
 * from removedAccounts to addedAccounts, fetches the profile, reports result 9002 to the receiver
 * and refreshes the list, while an error only refreshes the list and explains the failure.
 */
package com.quatador.mobile.platform.phoenix.core;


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
        // The contains checks keep addedAccounts free of duplicate user names, so a repeated
        // enable leaves a single entry.
        if (activity.removedAccounts.contains(userName)) {
            activity.removedAccounts.remove(userName);
        }

        if (!activity.addedAccounts.contains(userName)) {
            activity.addedAccounts.add(userName);
        }

        final PhoenixAccount phoenixAccount = (PhoenixAccount) account;

        phoenixAccount.fetchUserProfile(
                activity,
                new ManageAccountsEnableCallback(activity)
        );
        activity.sendResultToReceiver(9002, account.getUserName());
        // The progress dialog and adapter are updated through runOnUiThread, so the view work runs
        // on the UI thread whichever thread calls onSuccess.
        activity.runOnUiThread(() -> {
            activity.safeDismissProgressDialog();
            activity.refreshAdapter();
        });
    }

    @Override
    public void onError(AccountEnableError error) {
        activity.runOnUiThread(() -> {
            activity.safeDismissProgressDialog();
            // The toggle goes back to the account's state, and the reason is shown.
            activity.refreshAdapter();
            if (error == AccountEnableError.NETWORK_ERROR) {
                PhoenixDialogs.showNoInternetDialog(activity, activity.getString(R.string.phoenix_unable_to_turn_on_account));
            } else {
                PhoenixDialogs.showTitledDialog(activity, activity.getString(R.string.phoenix_unable_to_turn_on_account),
                        activity.getString(R.string.phoenix_try_again_error));
            }
        });
    }
}
