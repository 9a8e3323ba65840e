/*
 * Holds shared state for account trap checks and starts a privacy trap fetch for an account.
 * fetchTrapForAccount builds the sign-in and dismiss URLs and hands them, with the token-checked
 * account, to the privacy traps manager. On success it asks the same manager for the consent
 * record. The handler and the pending-username set are read by the trap-check scheduler and its
 * failure runnable.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.quatador.mobile.privacy.TrapsCallback;

import java.util.HashMap;
import java.util.HashSet;

public final class AccountConverter {

    @VisibleForTesting
    public Handler handler;

    @VisibleForTesting
    public HashSet<String> pendingUsernames;

    /**
     * Returns the account only when its identity access token is non-empty, and null otherwise.
     * The argument is cast to PhoenixAccount, so any other IAccount type fails the cast.
     */
    public static IAccount requireAccessToken(IAccount iAccount) {
        if (iAccount == null || TextUtils.isEmpty(((PhoenixAccount) iAccount).getUserData("identity_access_token"))) {
            return null;
        }
        return iAccount;
    }

    public static void fetchTrapForAccount(Context context, IAccount iAccount) {
        final IAccount requireAccessToken = requireAccessToken(iAccount);
        HashMap<String, String> trapUrls = new HashMap<>();
        trapUrls.put("signInUrl", BaseWebViewActivity.getMobileExchangeUrl(context).concat("/signIn"));
        trapUrls.put("doneUrl", BaseWebViewActivity.getDismissUrl(context));
        final IPrivacyTrapsManager trapsManager = PrivacyTrapsManager.with(context);
        trapsManager.fetchTrap(requireAccessToken, trapUrls, new TrapsCallback() {
            @Override // com.quatador.mobile.privacy.TrapsCallback
            public final void failure(Exception exc) {
            }

            @Override // com.quatador.mobile.privacy.TrapsCallback
            public final void success(@Nullable Uri uri) {
                trapsManager.fetchConsentRecord(requireAccessToken, false);
            }
        });
    }
}
