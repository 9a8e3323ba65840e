/*
 * Handles turning an account off from the manage-accounts screen. On completion, the user name
 * moves from addedAccounts to removedAccounts, the caller's afterRevoke task runs, and a
 * CallbackRunnable for that user is posted to the UI thread. When the revoke needs confirmation, a
 * dialog that cannot be cancelled either reruns the given task or abandons the revoke.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;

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
        activity.safeDismissProgressDialog();
        String userName = account.getUserName();
        // Moving the name out of addedAccounts and into removedAccounts, with contains checks,
        // keeps each list free of duplicates.
        if (activity.addedAccounts.contains(userName)) {
            activity.addedAccounts.remove(userName);
        }
        if (!activity.removedAccounts.contains(userName)) {
            activity.removedAccounts.add(userName);
        }
        // afterRevoke runs on the calling thread, before the UI runnable is posted.
        afterRevoke.run();
        activity.runOnUiThread(new CallbackRunnable(activity, 0, activity.getApplicationContext(), account.getUserName()));
    }

    @Override
    public void onUserConfirmationRequired(Runnable runnable) {
        activity.runOnUiThread(() -> {
            // The dialog is built inside runOnUiThread because a Dialog must be created and shown
            // on the UI thread.
            Dialog dialog = new Dialog(activity);
            // Confirm closes the dialog and runs the revoke again; cancel closes it and the
            // progress dialog, leaving the account on.
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                    activity.getString(R.string.phoenix_disable_account_dialog_title),
                    activity.getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                    activity.getResources().getString(R.string.phoenix_disable_account),
                    v -> {
                        dialog.dismiss();
                        runnable.run();
                    },
                    activity.getString(R.string.phoenix_cancel),
                    v -> {
                        dialog.dismiss();
                        activity.safeDismissProgressDialog();
                    });
            // The dialog closes only through its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }
}
