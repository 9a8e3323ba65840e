/*
 * Keeps the current account name in package preferences, passes it to the privacy SDK and the
 * cookie provider, and notifies CurrentAccountTracker when it changes. set is the synchronized
 * entry point: it updates the privacy SDK, creates the cookie provider if needed, then calls
 * saveCurrentAccount for a non-blank name or clearCurrentAccount for a blank one. get reports a
 * stored name only while AuthManager still finds an account for it.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

import android.content.Context
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory

object CurrentAccount {
    @JvmStatic
    @Synchronized
    fun set(context: Context, username: String) {
        GlobalUtils.Log.d("Phoenix-ACookie", "Propagate current account: $username to Privacy SDK")

        PrivacyTrapsManager.with(context).apply {
            // pass account info to privacy sdk
            if (username.isBlank()) {
                setCurrentAccount(null)
            } else {
                val authManager = AuthManager.getInstance(context)
                val account = authManager.getAccount(username)
                setCurrentAccount(account)
            }
        }

        // init cookie provider
        if (cookieProvider == null) {
            // The provider is created once, here. If saveCurrentAccount or clearCurrentAccount
            // runs before set, the cookie provider calls are skipped through the null-safe
            // operator.
            cookieProvider = BCookieProviderFactory.getDefault(context)
        }

        if (username.isBlank()) {
            clearCurrentAccount(context)
        } else {
            saveCurrentAccount(context, username)
        }
    }

    @JvmStatic
    @Synchronized
    fun get(context: Context): String {
        // This is the raw stored name; a missing value becomes "".
        val oldUserName = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).getString(PREF_KEY_ACCOUNT_NAME, "") ?: ""

        if (oldUserName.isBlank()) {
            return ""
        }

        val account = (AuthManager.getInstance(context) as AuthManager).getAccountByUsername(oldUserName)
        // A stored name whose account no longer exists returns "", but the preference itself is
        // left in place.
        return if (account == null) {
            ""
        } else {
            oldUserName
        }
    }

    @JvmField
    var cookieProvider: BCookieProvider? = null;

    @JvmStatic
    fun saveCurrentAccount(context: Context, newAccount: String) {
        // Read before writing, so the change check compares against the previous current account.
        val oldAccount = this.get(context)

        // get the latest account
        val account = AuthManager.getInstance(context).getAccount(newAccount) ?: return

        with(PreferencesUtils.getPackagePreferences(context).edit()) {
            putString(PREF_KEY_ACCOUNT_NAME, newAccount)
            apply()
        }

        PreferencesUtils.putStringPreference(context, "phnx_cached_username", newAccount)

        // For now we use timestamp to mark the current account
        (account as PhoenixAccount).setUserData("account_latest_active_timestamp", System.currentTimeMillis().toString())

        // notify tracker listener if account changes
        if (oldAccount != newAccount) {
            // Fires only when the name differs, so selecting the same account again sends no
            // event.
            val cookieData = CurrentAccountUpdatedUserInfo(oldAccount, newAccount)
            CurrentAccountTracker.notifyAccountChanged(cookieData)
        }

        if (GlobalUtils.isInYahooNamespace(context)) {
            // In this branch, the GUID is paired with the eSid, and only the first cookie named B
            // is forwarded.
            cookieProvider?.setGuidWitheSid(account.getGUID(), account.getEsid(), null)
            for (cookie in account.getCookies()) {
                if (PREF_KEY_COOKIE_TYPE_B == cookie.name) {
                    cookieProvider?.setCookie(cookie, null)
                    break
                }
            }
        } else {
            // Otherwise the GUID is paired with the Elsid, and no cookie is passed on.
            cookieProvider?.setGuidWithElsid(account.getGUID(), account.getElsid(), null)
        }
    }

    @JvmStatic
    fun clearCurrentAccount(context: Context) {
        // Read before the preference is removed, so the event can report which account was
        // cleared.
        val oldAccount = this.get(context)

        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .edit()
            .remove(PREF_KEY_ACCOUNT_NAME)
            .apply()

        if (GlobalUtils.isInYahooNamespace(context)) {
            // The GUID and ids are reset to empty strings.
            cookieProvider?.setGuidWitheSid("", "", null)
        } else {
            cookieProvider?.setGuidWithElsid("", "", null)
        }

        // notify tracker listener if account is removed
        if (oldAccount.isNotBlank()) {
            // Fires only if an account was current; the new name is reported as "".
            val cookieData = CurrentAccountUpdatedUserInfo(oldAccount, "")
            CurrentAccountTracker.notifyAccountChanged(cookieData)
        }
    }

    private const val PREF_KEY_ACCOUNT_NAME = "username"
    private const val PREF_KEY_COOKIE_TYPE_B = "B"
}
