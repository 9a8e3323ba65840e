/*
 * Runs when a switcher account is picked: logs an analytics event, saves that account's user name
 * as current, refreshes the adapter's list, then tells the listener about the tapped account.
 */
package com.quatador.mobile.platform.phoenix.core

import android.view.View

internal class AccountPickedTask(val view: View, val adapter: AccountSwitcherAdapter, val position: Int, val account: IAccount?): Runnable {
    override fun run() {
        AnalyticsLogger.getInstance()
        AnalyticsLogger.logEvent("phnx_account_switcher_account_picked", null)
        // The name comes from the adapter's list at position, not from account; a null name is
        // saved as an empty string.
        CurrentAccount.set(view.context, adapter.accounts[position].userName ?: "")
        adapter.updateAccountList(accounts = adapter.accounts)
        account?.let {
            val listener: AccountSwitcherAdapterListener?
            val weakReference = adapter.accountSwitcherAdapterListener
            // The reference may already be cleared, and then no listener is notified.
            listener = weakReference.get()
            listener?.onTapAccount(account)
        }
    }

}
