package com.yahoo.mobile.client.android.newsabu.blocker

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager

/**
 * Runs the action on every account change: sign-in and sign-out alike.
 */
class AccountChangedListener(private val action: () -> Unit) : HomerunAccountManager.AccountStateListener {
    override fun onLogin(username: String?) {
        action()
    }

    override fun onLogout() {
        action()
    }
}
