/*
 * Picks accounts whose stored id token makes IdTokenClaims.parse throw or has an empty dsHash,
 * then requests fresh tokens for them with the refresh-token grant, one account at a time.
 * migrateV1Accounts blocks its calling thread on one shared ConditionVariable after each account
 * until MigrationCallback opens it, so the accounts are handled strictly in sequence. An account
 * with no valid session fails at once with code -21 on a pool thread. One with a session but no
 * refresh token fails through its token listener with the same code.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Manager of the phoenix v1 accounts migration
 * to v2.
 * Accounts whose id token is missing or has no dsHash
 * get a new id token by the refresh token grant method.
 * */
@Deprecated
public class PhoenixV1MigrationManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PhoenixV1MigrationManager instance;

    public static PhoenixV1MigrationManager getInstance() {
        if (instance == null) {
            synchronized (PhoenixV1MigrationManager.class) {
                if (instance == null) {
                    instance = new PhoenixV1MigrationManager();
                }
            }
        }
        return instance;
    }

    public void migrateV1Accounts(Context context) {
        final Context applicationContext = context.getApplicationContext();
        AuthManager auth = (AuthManager) AuthManager.getInstance(context);
        final List<IAccount> accountListRaw = auth.getAccountList();
        ArrayList<PhoenixAccount> accountsToMigrate = new ArrayList<>();
        for (IAccount account : accountListRaw) {
            // Every listed account is cast, so an account of any other type throws
            // ClassCastException here.
            PhoenixAccount phoenixAccount = (PhoenixAccount) account;
            String idToken = phoenixAccount.getUserData("id_token");

            boolean idTokenIsNullOrDoesntHaveDsHash;
            try {
                // If parse throws either caught exception, the account is marked for migration
                // just like one whose dsHash is empty.
                IdTokenClaims idTokenClaims = IdTokenClaims.parse(idToken);
                // dsHash is a required attribute in ID Token that should have been included
                idTokenIsNullOrDoesntHaveDsHash = TextUtils.isEmpty(idTokenClaims.dsHash);
            } catch (JSONException | IllegalArgumentException e) {
                idTokenIsNullOrDoesntHaveDsHash = true;
            }

            if (idTokenIsNullOrDoesntHaveDsHash) {
                accountsToMigrate.add(phoenixAccount);
            }
        }

        // One condition serves all accounts: it starts closed, each callback opens it, and close()
        // after block() re-arms it for the next account.
        final ConditionVariable conditionVariable = new ConditionVariable();
        for (final PhoenixAccount phoenixAccount : accountsToMigrate) {
            // Read before any refresh, so the change broadcast goes out only for accounts that
            // already had an access token.
            final boolean notifyUserAgents = phoenixAccount.hasAccessToken();
            MigrationCallback callback = new MigrationCallback(conditionVariable, notifyUserAgents, phoenixAccount, applicationContext);
            if (phoenixAccount.isSessionValid()) {
                AuthManager auth2 = (AuthManager) AuthManager.getInstance(applicationContext);
                AuthConfig config = new AuthConfig(applicationContext);
                V1MigrationTokenListener tokenCallback = new V1MigrationTokenListener(phoenixAccount, applicationContext, auth2, callback);
                String refreshToken = phoenixAccount.getUserData(PhoenixAccount.refreshTokenKey);
                if (TextUtils.isEmpty(refreshToken)) {
                    // Without a refresh token the listener fails with -21 and no network call is
                    // made.
                    tokenCallback.onFailure(-21);
                } else {
                    // The refresh-token grant is posted as a form body to the token URI from
                    // AuthConfig, and the adapter hands the response to the listener that holds
                    // the callback.
                    HashMap<String, String> headers = AuthHelper.createHeaders(applicationContext, phoenixAccount);
                    String clientId = config.clientId;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("client_id", clientId);
                    params.put("grant_type", "refresh_token");
                    params.put("refresh_token", refreshToken);
                    String formEncodedString = BaseUri.getFormUrlEncodedRequestBody(applicationContext, params);
                    AccountNetworkAPI.getInstance(applicationContext).postForm(
                            applicationContext,
                            config.getTokenUri().toString(),
                            headers,
                            formEncodedString,
                            new TokenCallbackAdapter(tokenCallback)
                    );
                }
            } else {
                // An invalid session is reported on a pool thread; if it opens the condition
                // before block() is reached, block() still returns at once.
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            }


            // Waits with no timeout, so the loop advances only after this account's callback opens
            // the condition.
            conditionVariable.block();
            conditionVariable.close();
        }

    }

    /**
     * End of one account's migration. The waiting loop is released in both cases; on success an
     * account that had an access token before the migration is announced as changed.
     */
    public static final class MigrationCallback implements OnRefreshTokenResponse {
        public final ConditionVariable condition;
        public final boolean notifyUserAgents;
        public final PhoenixAccount account;
        public final Context context;

        public MigrationCallback(ConditionVariable condition, boolean notifyUserAgents, PhoenixAccount account, Context context) {
            this.condition = condition;
            this.notifyUserAgents = notifyUserAgents;
            this.account = account;
            this.context = context;
        }

        @Override
        public void onSuccess() {
            // Opened before the broadcast, so the waiting loop can move on without waiting for it.
            condition.open();
            if (notifyUserAgents) {
                Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
                intent.putExtra("username", account.getUserName());
                // Limited to this app's package, so only this app's receivers get the
                // account-change broadcast.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onError(int errorCode) {
            // Errors release the loop too, so one failed account does not stop the rest.
            condition.open();
        }
    }
}
