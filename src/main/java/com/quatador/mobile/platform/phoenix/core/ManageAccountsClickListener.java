/*
 * Handles a click that starts an account task for one entry of the manage accounts screen. It
 * dismisses the given dialog, shows a progress dialog and runs an AccountTaskRunnable with task
 * code 0 on the shared thread pool. The RevokeAccountListener passed along gets the account name,
 * the list index and whether the account holds an access token.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

public final class ManageAccountsClickListener implements View.OnClickListener {
    public final ManageAccountsActivity activity;
    public final int index;
    public final IAccount account;
    public final Dialog dialog;

    public ManageAccountsClickListener(final ManageAccountsActivity activity, final int index, final IAccount account, final Dialog dialog) {
        this.activity = activity;
        this.index = index;
        this.account = account;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final ManageAccountsActivity activity = this.activity;
        final int index = this.index;
        final Dialog dialog = this.dialog;
        dialog.dismiss();
        final IAccount account = this.account;
        final String accountName = account.getUserName();
        // True only when hasAccessToken reports a token; this cast requires the account to be a
        // PhoenixAccount.
        final boolean shouldRevoke = ((PhoenixAccount) account).hasAccessToken();
        final RevokeAccountListener listener = new RevokeAccountListener(activity, shouldRevoke, accountName, index);
        activity.showProgressDialog();

        ThreadPoolExecutorSingleton.getInstance().execute(new AccountTaskRunnable(activity, 0, account, listener));
    }
}
