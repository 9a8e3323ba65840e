package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

/**
 * Accounts removed from this app by a reset are listed (comma separated guids) in the phoenix
 * preferences. At startup the list is moved onto the accounts themselves: each listed account still
 * on the device is marked as not enabled in this app, and the list is cleared.
 */
public final class ResetCache {

    static final String REMOVED_ACCOUNTS_KEY = "removed_accounts";

    private ResetCache() {
    }

    /** The stored list, or "" when there is none. */
    @NonNull
    public static String getRemovedAccounts(@NonNull Context context) {
        return PreferencesUtils.getStringPreference(context, REMOVED_ACCOUNTS_KEY);
    }

    public static void migrateRemovedAccounts(@NonNull Context context, @NonNull String removedAccounts) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        for (String guid : removedAccounts.split(",")) {
            guid = guid.trim();
            if (TextUtils.isEmpty(guid)) {
                continue;
            }
            for (Account account : authManager.getAuthAccounts()) {
                if (guid.equals(authManager.accountManager.getUserData(account, "guid"))) {
                    new PhoenixAccount(authManager.accountManager, account).setUserData(PhoenixAccount.revokedKey, String.valueOf(false));
                }
            }
        }
        PreferencesUtils.removePreference(context, REMOVED_ACCOUNTS_KEY);
    }
}
