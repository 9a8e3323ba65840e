/*
 * Handles removing an account from the edit list: completion posts an AccountRemovalRunnable with
 * the account's enabled flag, user name and list index to the UI thread and logs success, and a
 * confirmation request posts a runnable that wraps the retry task.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.google.firebase.messaging.RemoveAccountConfirmRunnable;

public final class RevokeAccountListener implements AccountRevokeListener {
    public final ManageAccountsActivity activity;
    public final int index;
    public final String userName;
    public final boolean enabled;

    public RevokeAccountListener(ManageAccountsActivity activity, boolean enabled, String userName, int index) {
        this.activity = activity;
        this.enabled = enabled;
        this.userName = userName;
        this.index = index;
    }

    @Override
    public void onComplete() {
        activity.runOnUiThread(new AccountRemovalRunnable(RevokeAccountListener.this, enabled, userName, index));
        // The success event is logged right after posting, before the UI runnable has necessarily
        // run.
        AnalyticsLogger.getInstance().logEventWithParams("phnx_manage_accounts_edit_accounts_remove_success", null);
    }

    @Override
    public void onUserConfirmationRequired(Runnable runnable) {
        activity.runOnUiThread(new RemoveAccountConfirmRunnable(this, runnable, 1));
    }
}
