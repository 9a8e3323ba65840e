package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

/**
 * Recovery of the accounts of the authenticator app: the app that holds the authenticator of the
 * account type loses its accounts with its data, and then restores them from the cached account
 * list ({@link AuthManager#cacheAccounts()}).
 */
public final class AccountRecoveryManager {

    private static volatile boolean isAuthenticator = false;

    private AccountRecoveryManager() {
    }

    /** Whether this app holds the authenticator, as of the last {@link #checkAuthenticator}. */
    public static boolean isAuthenticator() {
        return isAuthenticator;
    }

    /** Looks up whether this app's package declares the authenticator of the account type. */
    public static void checkAuthenticator(@NonNull Context context) {
        String accountType = context.getString(R.string.account_type);
        boolean found = false;
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (accountType.equals(description.type) && context.getPackageName().equals(description.packageName)) {
                found = true;
                break;
            }
        }
        isAuthenticator = found;
    }

    /**
     * True for the authenticator app when no account of the type is left on the device while the
     * cached account list still holds some.
     */
    public static boolean shouldTriggerRecoveryFlow(@NonNull Context context) {
        checkAuthenticator(context);
        if (!isAuthenticator) {
            return false;
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        return authManager.getAuthAccounts().length == 0
                && !TextUtils.isEmpty(PreferencesUtils.getStringPreference(context, "phnx_cached_accounts_list"));
    }
}
