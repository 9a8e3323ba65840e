/*
 * Runs single sign-on on a background AsyncTask for stored accounts that have no refresh token,
 * one account at a time. initSSO saves the previously stored username and starts SsoStartTask. The
 * task may first restore cached accounts, then broadcasts a start intent, calls performSso for
 * each selected account, fetches trap data and broadcasts a finish intent. performSso refreshes an
 * account that holds an id token and device secret, or else exchanges a stored v2_t token at the
 * token endpoint. Either way it blocks its thread on one ConditionVariable until the callback it
 * handed out opens it, then reads the shared needsRetry field to decide whether to retry.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.util.UiThreadUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SSOManager {

    /**
     * Reset to false before each SSO attempt and read only after the first block() returns. The
     * callbacks are given this manager, and a true value at that point triggers
     * exchangeIdentityCredentials plus further waits.
     */
    @VisibleForTesting
    public boolean needsRetry;

    /**
     * Read by initSSO from the app's package-named preferences before the task starts. It is
     * compared with the current account at the end so the finished broadcast can report a changed
     * user.
     */
    public String previousUsername;

    /**
     * Blocks the calling thread several times, so it runs from SsoStartTask's background thread.
     * Every callback it creates must open the shared block, or block() never returns.
     */
    public final void performSso(final Context context,
            final IAccount account,
            final boolean authRecoveryInitiated) {

        // Every IAccount passed here must be a PhoenixAccount; any other implementation throws
        // ClassCastException.
        PhoenixAccount phoenixAccount = (PhoenixAccount) account;
        String idToken = phoenixAccount.getUserData("id_token");
        String deviceSecret = phoenixAccount.getDeviceSecret();

        // Both values must be non-empty to take the refresh path; if either is missing, the v2_t
        // exchange branch below is used instead.
        if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(deviceSecret)) {
            // Phoenix to Phoenix SSO
            final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
            final AnalyticsLogger analytics = AnalyticsLogger.getInstance();

            final long start = System.currentTimeMillis();

            needsRetry = false;
            // One ConditionVariable is reused for every wait. Each block() is followed by close()
            // because an opened variable stays open, and without the reset the next block() would
            // return at once instead of waiting for its callback.
            final ConditionVariable block = new ConditionVariable();

            analytics.log("phnx_to_phnx_sso_start", null);
            phoenixAccount.refreshToken(context,
                    new SsoRefreshCallback(this, authRecoveryInitiated, analytics, account, context, block));

            // Waits until SsoRefreshCallback opens the block; needsRetry is read only after this
            // point.
            block.block();
            block.close();

            if (needsRetry) {
                phoenixAccount.exchangeIdentityCredentials(context, new AccountChangedCallback(this, block, account, context), true);

                block.block();
                block.close();

                // After the retry exchange, accounts of this account type that still lack v2_t are
                // also signed in to ASDK SSO, and the thread waits for that response too.
                if ("com.yahoo.mobile.client.share.account".equals(authManager.accountType)
                        && TextUtils.isEmpty(phoenixAccount.getUserData("v2_t"))) {
                    phoenixAccount.signInToAsdkSso(context, new ConditionOpenResponse(block));
                    block.block();
                }
            }

            // Elapsed wall-clock milliseconds, e.g. start 1000 and end 1350 give p_dur 350.
            final long elapsed = System.currentTimeMillis() - start;
            HashMap<String, Object> map = new HashMap<>();
            map.put("p_dur", elapsed);
            AnalyticsLogger.getInstance().log("phnx_phoenix_to_phoenix_sso_time", map);
        } else {
            // ASDK to Phoenix SSO
            final AnalyticsLogger analytics = AnalyticsLogger.getInstance();

            AuthManager authIdpManager = (AuthManager) AuthManager.getInstance(context);

            // Accounts with neither the id token and device secret pair nor a v2_t value are
            // skipped: no SSO is attempted and no timing is logged.
            if (!TextUtils.isEmpty(phoenixAccount.getUserData("v2_t"))) {
                final long start = System.currentTimeMillis();
                final ConditionVariable block = new ConditionVariable();
                needsRetry = false;
                analytics.log("asdk_to_phnx_sso_start", null);

                SsoSuccessResponse asdk2phnxHandler =
                        new SsoSuccessResponse(this, analytics, account, context, block);

                // When no token exchange is required, error -21 is delivered on a pool thread.
                // Because an opened ConditionVariable stays open, block() below returns whether
                // the handler runs before or after it.
                if (!phoenixAccount.isCurrentConfigRequireTokenExchange()) {
                    ThreadPoolExecutorSingleton.getInstance()
                            .execute(() -> asdk2phnxHandler.onError(-21));
                } else {
                    AuthManager cartesianManager = (AuthManager) AuthManager.getInstance(context);
                    AuthConfig authConfig = new AuthConfig(context);

                    String actorDeviceSecret = phoenixAccount.getDeviceSecret();
                    String fsc = cartesianManager.getFscValue();
                    // Only the value of the first cookie parsed from the stored fsc string is
                    // used; an empty fsc gives an empty token.
                    String fscToken = !TextUtils.isEmpty(fsc)
                            ? HttpCookie.parse(fsc).get(0).getValue() : "";
                    SsoTokenListener tokenExchangeCallback = new SsoTokenListener(
                            phoenixAccount, context, asdk2phnxHandler);
                    String asdkToken1 = phoenixAccount.getUserData("v2_t");
                    // An empty token here fails with -21 through the listener instead of sending a
                    // request, so the same handler still receives a result.
                    if (TextUtils.isEmpty(asdkToken1)) {
                        tokenExchangeCallback.onFailure(-21);
                    } else {

                        HashMap<String, String> headers = AuthHelper.createHeaders(context, phoenixAccount);

                        String clientId = authConfig.clientId;
                        String audience = new Uri.Builder().scheme("https")
                                .authority(AuthConfig.getIdpHost(context)).build().toString();
                        // Builds an OAuth token-exchange form request. The subject token is the
                        // stored v2_t value, and the audience is the https URL of the IdP host.
                        HashMap<String, String> requestParams = new HashMap<>();
                        requestParams.put("client_id", clientId);
                        requestParams.put("grant_type",
                                "urn:ietf:params:oauth:grant-type:token-exchange");
                        requestParams.put("requested_token_type",
                                "urn:ietf:params:oauth:token-type:oath-tokens"
                        );
                        requestParams.put("audience", audience);
                        // The device secret is the preferred actor token. Without one, the fsc
                        // cookie value is sent instead, even when that value is empty.
                        if (!TextUtils.isEmpty(actorDeviceSecret)) {
                            requestParams.put("actor_token_type",
                                    "urn:x-oath:params:oauth:token-type:device_secret"
                            );
                            requestParams.put("actor_token", actorDeviceSecret);
                        } else {
                            requestParams.put("actor_token_type",
                                    "urn:x-oath:params:oauth:token-type:fscookie"
                            );
                            requestParams.put("actor_token", fscToken);
                        }
                        requestParams.put("subject_token_type",
                                "urn:x-oath:params:oauth:token-type:asdk_token"
                        );
                        requestParams.put("subject_token", asdkToken1);
                        AuthHelper.addDeviceInfo(context, requestParams);

                        // The response goes through TokenResponseCallback to SsoTokenListener and
                        // then to asdk2phnxHandler, the handler that was given block, so the wait
                        // below lasts until that chain completes.
                        String tokenBody = BaseUri.getFormUrlEncodedRequestBody(context, requestParams);
                        AccountNetworkAPI.getInstance(context).postForm(
                                context,
                                authConfig.getTokenUri().toString(),
                                headers,
                                tokenBody,
                                new TokenResponseCallback(tokenExchangeCallback));
                    }
                }
                // Waits for either the -21 path or the token response.
                block.block();
                block.close();

                // The retry runs in two awaited steps: a credential exchange, then a cookie
                // refresh, each finished before the timing below.
                if (needsRetry) {
                    phoenixAccount.exchangeIdentityCredentials(context,
                            new AsdkSsoResponse(this, block, authIdpManager, account, context),
                            true);

                    block.block();
                    block.close();

                    account.refreshCookies(context, new RefreshCookiesWaiter(block));
                    block.block();
                }

                final long elapsed = System.currentTimeMillis() - start;
                HashMap<String, Object> map = new HashMap<>();
                map.put("p_dur", elapsed);
                AnalyticsLogger.getInstance().log("phnx_asdk_to_phoenix_sso_time", map);
            }
        }
    }

    /**
     * Index 0 must hold the manager and index 1 the context, because doInBackground casts the
     * parameters in that order.
     */
    @Deprecated
    public void initSSO(final Context mContext) {
        previousUsername = mContext.getSharedPreferences(
                mContext.getPackageName(), Context.MODE_PRIVATE)
                .getString("username", null);

        Object[] featureObjectPass = new Object[2];
        featureObjectPass[0] = this;
        featureObjectPass[1] = mContext;
        new SsoStartTask().execute(featureObjectPass);
    }

    @VisibleForTesting
    public static final class SsoStartTask extends AsyncTask<Object, Void, Void> {
        @Override
        public final Void doInBackground(final Object... mParams) {
            final SSOManager manager = (SSOManager) mParams[0];
            final Context mContext = (Context) mParams[1];
            final AuthManager authManager = (AuthManager) AuthManager.getInstance(mContext);

            boolean recoveryInitiated = false;
            // The recovery branch restores cached accounts while holding the AuthManager lock. It
            // does so only when the store_account_in_cache resource is true and the app is not an
            // instant app.
            if (AccountRecoveryManager.shouldTriggerRecoveryFlow(mContext)) {
                recoveryInitiated = true;
                // restore the accounts kept in the cached accounts list
                synchronized (authManager) {
                    if (authManager.context.getResources().getBoolean(R.bool.store_account_in_cache)
                            && !authManager.context.getPackageManager().isInstantApp()) {
                        // For each cached entry, the account is recreated under the alias from its
                        // id token. A cached id token that fails to parse is logged, and the loop
                        // moves on to the next entry.
                        for (CachedAccount cachedAccount : CachedAccountListUtils.deserialize(
                                PreferencesUtils.getStringPreference(authManager.context,
                                        "phnx_cached_accounts_list"))) {
                            try {
                                IdTokenClaims parsedIdToken = IdTokenClaims.parse(cachedAccount.getIdToken());
                                Account restoredAccount = new Account(parsedIdToken.alias,
                                        authManager.accountType);
                                PhoenixAccount phoenixAccount = new PhoenixAccount(authManager.accountManager,
                                        restoredAccount);
                                AccountManager accountManager = authManager.accountManager;
                                boolean added;
                                try {
                                    // addAccountExplicitly returns false when the account cannot
                                    // be added, for example when it already exists, and such
                                    // entries are skipped without overwriting data. A
                                    // SecurityException is rethrown wrapped, ending the task.
                                    added = accountManager.addAccountExplicitly(restoredAccount, null, null);
                                } catch (SecurityException e) {
                                    throw new AuthenticatorSecurityException(e, accountManager);
                                }
                                if (!added) {
                                    continue;
                                }
                                phoenixAccount.setUserData("id_token", cachedAccount.getIdToken());
                                phoenixAccount.setUserData("device_secret", cachedAccount.getDeviceSecret());
                                boolean autoLoggedIn = cachedAccount.getAutoLoggedIn();
                                phoenixAccount.setUserData(PhoenixAccount.revokedKey,
                                        Boolean.toString(autoLoggedIn));
                                phoenixAccount.setDeviceSessionValid(
                                        cachedAccount.getDeviceSessionValidState());
                                AuthManager.populateAccountData(phoenixAccount, parsedIdToken);
                            } catch (JSONException e) {
                                GlobalUtils.Log.e("AuthManager",
                                        "failed to decode IDToken in account auto-recovery flow");
                            }
                        }
                    }
                }
            }

            Intent startedIntent = new Intent("com.quatador.mobile.phoenix.accounts.sso.started");
            startedIntent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(startedIntent);

            AuthManager a2a = (AuthManager) AuthManager.getInstance(mContext);
            // For this account type, when no fsc value is stored, the thread requests one by
            // broadcast and waits until cookieBlock opens, so the token exchange can fall back to
            // it as actor token.
            if ("com.yahoo.mobile.client.share.account".equals(a2a.accountType)) {
                ConditionVariable cookieBlock = new ConditionVariable();
                if (TextUtils.isEmpty(a2a.getFscValue())) {
                    a2a.requestFscBroadcast(null, cookieBlock);
                    cookieBlock.block();
                }
            }

            AuthManager p2a = (AuthManager) AuthManager.getInstance(mContext);
            Account[] accounts = p2a.getAuthAccounts();
            List<IAccount> asdkAccounts;

            // Only accounts without a refresh token are selected. An empty result leaves an empty
            // list, so both loops below do nothing.
            if (!Util.isEmpty(accounts)) {
                asdkAccounts = new ArrayList<>();
                for (Account account : accounts) {
                    PhoenixAccount phoenixAccount = new PhoenixAccount(p2a.accountManager, account);

                    if (TextUtils.isEmpty(phoenixAccount.getUserData(PhoenixAccount.refreshTokenKey))) {
                        asdkAccounts.add(phoenixAccount);
                    }
                }
            } else {
                asdkAccounts = Collections.emptyList();
            }

            // performSso returns only after all of its waits finish, so accounts are processed
            // strictly one after another.
            for (IAccount account : asdkAccounts) {
                manager.performSso(mContext, account, recoveryInitiated);
            }

            // Trap data is fetched after every SSO attempt has finished, and only for accounts
            // that now hold an access token and are active.
            for (IAccount account : asdkAccounts) {
                if (((PhoenixAccount) account).hasAccessToken()
                        && account.isActive()) {
                    p2a.getTrapHelper().fetchTrapForAccount(mContext, (PhoenixAccount) account);
                }
            }

            // During recovery, the cached current username is restored when one was saved.
            if (recoveryInitiated) {
                String currentAccount = PreferencesUtils.getStringPreference(authManager.context,
                        "phnx_cached_username");
                if (!TextUtils.isEmpty(currentAccount)) {
                    AccountUtils.setCurrentAccount(mContext, currentAccount);
                }
            }
            UiThreadUtils.runOnUiThread(() -> AutoSignInManager.autoSetCurrentAccountIfIsEmpty(mContext, true));

            Intent finishedIntent = new Intent("com.quatador.mobile.phoenix.accounts.sso.finished");
            String loggedInUsername = AccountUtils.getCurrentAccount(mContext);
            // The previous_username extra is added only when a non-empty stored name differs from
            // the current account.
            if (!TextUtils.isEmpty(manager.previousUsername)
                    && !manager.previousUsername.equals(loggedInUsername)) {
                finishedIntent.putExtra("previous_username", manager.previousUsername);
            }
            finishedIntent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(finishedIntent);

            // The accounts are cached after the finish broadcast. The authenticator then drops the
            // cached list preference.
            authManager.cacheAccounts();
            if (AccountRecoveryManager.isAuthenticator()) {
                PreferencesUtils.removePreference(mContext, "phnx_cached_accounts_list");
            }
            return null;
        }
    }

}
