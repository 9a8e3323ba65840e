/*
 * Handles the confirming button of the account toggle dialog. Unless the activity is finishing, it
 * closes the dialog and passes the row's index, its account and the given Runnable to
 * holder.activity through onAccountToggled.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class AccountToggleClickListener implements View.OnClickListener {
    public final ManageAccountsAdapter.AccountViewHolder holder;
    public final Dialog dialog;
    public final int accountIndex;
    public final Runnable accountItem;

    public AccountToggleClickListener(ManageAccountsAdapter.AccountViewHolder holder, Dialog dialog, int accountIndex, Runnable accountItem) {
        this.holder = holder;
        this.dialog = dialog;
        this.accountIndex = accountIndex;
        this.accountItem = accountItem;
    }

    @Override
    public final void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        // The cast needs holder.context to be a ManageAccountsActivity; a finishing activity gets
        // no callback.
        if (!((ManageAccountsActivity) holder.context).isFinishing()) {
            dialog.dismiss();
            // Notify the callback of the toggled account
            ManageAccountsAdapter.Callback callback = holder.activity;
            PhoenixAccount account = holder.account;
            Runnable accountItem = this.accountItem;
            // The Runnable is only handed on, not run here, so when it runs is up to the callback.
            callback.onAccountToggled(accountIndex, account, accountItem);
        }
    }

}
