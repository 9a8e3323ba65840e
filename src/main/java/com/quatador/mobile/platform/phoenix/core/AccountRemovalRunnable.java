/*
 * Applies the UI side of removing an account in ManageAccountsActivity. It dismisses the progress
 * dialog and marks the account set as changed. Optionally it moves the guid from the added list to
 * the removed list. It then drops the row from the adapter while the activity is not finishing,
 * and queues a type 0 CallbackRunnable carrying the guid on the UI thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

public final class AccountRemovalRunnable implements Runnable {
    public final RevokeAccountListener holder;
    public final boolean removeFromList;
    public final String guid;
    public final int position;

    public AccountRemovalRunnable(final RevokeAccountListener holder, final boolean removeFromList, final String guid, final int position) {
        super();
        this.holder = holder;
        this.removeFromList = removeFromList;
        this.guid = guid;
        this.position = position;
    }

    @Override
    public void run() {
        final RevokeAccountListener holder = this.holder;
        final ManageAccountsActivity activity = holder.activity;
        activity.safeDismissProgressDialog();
        activity.viewModel.setAccountChanged(true);
        String guid = this.guid;
        // The contains checks keep removedAccounts free of duplicates when the same guid is
        // removed twice.
        if (this.removeFromList) {
            if (activity.addedAccounts.contains(guid)) {
                activity.addedAccounts.remove(guid);
            }
            if (!activity.removedAccounts.contains(guid)) {
                activity.removedAccounts.add(guid);
            }
        }
        if (!activity.isFinishing()) {
            ManageAccountsAdapter adapter = activity.adapter;
            // Adapter row positions run one ahead of indexes into accounts, so position 3 removes
            // accounts[2] and notifies row 3. A position of 0, or one past the end of the list,
            // changes nothing.
            int accountIndex = this.position - 1;
            if (adapter.accounts.size() > 0 && accountIndex >= 0 && accountIndex < adapter.accounts.size()) {
                adapter.accounts.remove(accountIndex);
                if (adapter.accounts.size() > 0) {
                    adapter.notifyItemRemoved(accountIndex + 1);
                } else {
                    // Removing the last account shows the empty state instead of animating a row
                    // away.
                    adapter.activity.onNoAccountsFound();
                }
            }
        }
        Context applicationContext = activity.getApplicationContext();
        activity.runOnUiThread(
                new CallbackRunnable(
                        activity,
                        0,
                        applicationContext,
                        guid
                )
        );
    }
}
