/*
 * Sends HTTP requests as a given account, with an Authorization header of "Bearer " plus an access
 * token from the account's user data, and the cookie headers built for its guid. The @WorkerThread
 * methods block on the network. On 401 or 403 (and, in executeWithRetry, on a plain 500 reply)
 * they ask the account to exchange identity credentials before going on. fetchAccountRequest and
 * postAccountRequest then repeat the request once with fresh headers and report to a
 * RequestCallback. executeWithRetry hands that step to a TokenCodeCallback and blocks on a
 * ConditionVariable until it opens. getWithAuth instead checks the url and network, then enqueues
 * an OkHttp GET whose response goes to AuthResponseCallback.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Helper for issuing requests authenticated with an account's access token and cookies.
 */
public final class AuthenticatedRequestHelper {

    public static final int INITIAL_VALUE = 0;
    /**
     * One minute expressed in seconds, which is 60.
     */
    private static final long WAIT_FOR_REAUTH = TimeUnit.MINUTES.toSeconds(1);

    public interface RequestCallback {
        /**
         * replyCode is the HTTP status from an HttpConnectionException, the refresh error code, or
         * 1 when no account matches the guid; exception is null in the last two cases.
         */
        void onFailure(int replyCode,
                       @Nullable HttpConnectionException exception);

        void onSuccess(@Nullable String body);
    }

    public interface CodeSupplier {
        int getCode();
    }

    @NonNull
    public static HashMap<String, String> createAuthHeaders(Context context, PhoenixAccount account) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + account.getUserData("identity_access_token"));
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, account.getUserData("guid")));
        return headers;
    }

    public static void getWithAuth(@NonNull Context context, PhoenixAccount account, @Nullable CrumbFetchCallback crumbCallback, String url, Map<String, String> headers) {
        // Writes into the caller's map, which must be non-null and mutable, so the caller sees the
        // added entries afterwards; the token is read with PhoenixAccount.accessTokenKey, not the
        // literal key that createAuthHeaders uses.
        headers.put("Authorization", "Bearer " + account.getUserData(PhoenixAccount.accessTokenKey));
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, account.getUserData("guid")));
        AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);

        RequestFailureHandler callback = new RequestFailureHandler(context, account, crumbCallback, url, headers);
        accountNetworkAPI.getClass();
        // -10 for a url that fails isValidUrl and -11 for no network go to the failure handler,
        // and no request is made.
        if (!AccountNetworkAPI.isValidUrl(url)) {
            callback.notifyFailure(-10, null);
        } else if (!AccountNetworkAPI.isNetworkAvailable(context)) {
             callback.notifyFailure(-11, null);
        } else {
                Headers.Builder builder = new Headers.Builder();
                if (!headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.add((String)entry.getKey(), (String)entry.getValue());
                    }
                }
                Request request = (new Request.Builder()).url(url).headers(builder.build()).get().build();
                OkHttpClient client = accountNetworkAPI.client;
                Call call = client.newCall(request);
                // enqueue returns at once; the response or failure arrives later on an OkHttp
                // thread, through AuthResponseCallback wrapping the same RequestFailureHandler.
                call.enqueue(
                    new AuthResponseCallback(callback));
            }
    }

    @WorkerThread
    public final int executeWithRetry(Context context, PhoenixAccount account, String url, HashMap<String, String> headers, Map<String, String> params, boolean retry) {
        // Wait for a pending token refresh before sending the request.
        account.waitIfExpiringWithin(context, 0);

        int replyCode = INITIAL_VALUE;
        try {
            AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            replyCode = accountNetworkAPI.postFormForCode(context, url, headers, params);
            // With retry set, a normal 500 reply starts a credential exchange with AccountSyncTask
            // as the follow-up; the method then blocks until TokenCodeCallback opens the blocker,
            // and returns the code it stored.
            if (retry && replyCode == 500) {
                // Refresh the token, then retry the request once and wait for its result.
                AccountSyncTask supplier = new AccountSyncTask(this, context, account, url, params);
                // A one-element array lets TokenCodeCallback write its result back to this frame;
                // -1 remains if it writes nothing.
                final int[] returnValue = new int[1];
                returnValue[0] = -1;
                ConditionVariable blocker = new ConditionVariable();
                account.exchangeIdentityCredentials(context, new TokenCodeCallback(returnValue, supplier, blocker, replyCode), true);
                blocker.block();
                return returnValue[0];
            }
        } catch (HttpConnectionException exception) {
            replyCode = exception.getRespCode();
            // 401 and 403 arrive as HttpConnectionException; with retry set, they get the same
            // refresh-and-wait step with AccountRefreshTask, and its stored code replaces
            // replyCode. Any other code, or any code without retry, is returned as it came.
            if (retry && (403 == replyCode || 401 == replyCode)) {
                // Refresh the token, then retry the request once and wait for its result.
                AccountRefreshTask supplier = new AccountRefreshTask(this, context, account, url, params);
                final int[] returnValue = new int[1];
                returnValue[0] = -1;
                ConditionVariable blocker = new ConditionVariable();
                account.exchangeIdentityCredentials(context, new TokenCodeCallback(returnValue, supplier, blocker, replyCode), true);
                blocker.block();
                replyCode = returnValue[0];
            }
        }

        return replyCode;
    }

    @WorkerThread
    public final void fetchAccountRequest(@NonNull final Context context, @NonNull final String guid, final String url, @Nullable final RequestCallback callback) {
        // A guid with no account fails at once with code 1, and no request is sent.
        final PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(guid);
        if (account == null) {
            callback.onFailure(1, null);
            return;
        }

        // Wait for a pending token refresh before sending the request.
        account.waitIfExpiringWithin(context, 0);
        Map<String, String> headers = createAuthHeaders(context, account);
        Headers headerConversion = Headers.of(headers);
        try {
            AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            String result = accountNetworkAPI.get(context, url, headerConversion);
            callback.onSuccess(result);
        } catch (HttpConnectionException ex) {
            int replyCode = ex.getRespCode();
            // Only 401 and 403 lead to a refresh; other codes go to the callback together with the
            // exception.
            if (403 == replyCode || 401 == replyCode) {
                // The token may have expired, so refresh it and try again.
                OnRefreshTokenResponse listener = new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(guid);
                        if (account == null) {
                            callback.onFailure(1, null);
                            // The account could have been removed in the meantime
                            return;
                        }

                        // Recompute headers
                        Map<String, String> headers = createAuthHeaders(context, account);
                        Headers headerConversion = Headers.of(headers);
                        try {
                            AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
                            // This second attempt is the last, and any failure here is reported
                            // without another refresh.
                            String result = accountNetworkAPI.get(context, url, headerConversion);
                            callback.onSuccess(result);
                        } catch (HttpConnectionException ex) {
                            callback.onFailure(ex.getRespCode(), ex);
                        }
                    }

                    // A failed refresh ends the request here and reports its error code to the callback.
                    @Override
                    public void onError(int errorCode) {
                        callback.onFailure(errorCode, null);
                    }
                };
                account.exchangeIdentityCredentials(context, listener, true);
            } else {
                callback.onFailure(ex.getRespCode(), ex);
            }
        }
    }

    @WorkerThread
    public final void postAccountRequest(@NonNull final Context context, @NonNull final String guid, final String url, final JSONObject jsonObject, @Nullable final RequestCallback callback) {
        // Follows the same flow as fetchAccountRequest, but POSTs jsonObject as a JSON string with
        // the header map passed directly, and serialises it again for the retry.
        final PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(guid);

        if (account == null) {
            callback.onFailure(1, null);
            return;
        }
        // Wait for a pending token refresh before sending the request.
        account.waitIfExpiringWithin(context, 0);

        HashMap<String, String> headers = createAuthHeaders(context, account);

        try {
            AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            String result = accountNetworkAPI.postJson(context, url, headers, jsonObject.toString());
            callback.onSuccess(result);
        } catch (HttpConnectionException ex) {
            int replyCode = ex.getRespCode();
            if (403 == replyCode || 401 == replyCode) {
                // The token may have expired, so refresh it and try again.
                OnRefreshTokenResponse listener = new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(guid);
                        if (account == null) {
                            callback.onFailure(1, null);
                            // The account could have been removed in the meantime
                            return;
                        }

                        // Recompute headers
                        HashMap<String, String> headers = createAuthHeaders(context, account);
                        try {
                            AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
                            String result = accountNetworkAPI.postJson(context, url, headers, jsonObject.toString());
                            callback.onSuccess(result);
                        } catch (HttpConnectionException ex) {
                            // A failed retry is final and passes its exception to the callback.
                            callback.onFailure(ex.getRespCode(), ex);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onFailure(errorCode, null);
                    }
                };
                account.exchangeIdentityCredentials(context, listener, true);
            } else {
                callback.onFailure(ex.getRespCode(), ex);
            }
        }
    }
}
