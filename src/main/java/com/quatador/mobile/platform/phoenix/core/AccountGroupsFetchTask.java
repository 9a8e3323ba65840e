/*
 * Fetches the navigation menu groups for one account on a background thread and reports either the
 * parsed groups or an error code through the public callback field. doInBackground unpacks the
 * context, user id and account key and runs fetchAccountGroups with forceUpdate true. On that
 * first attempt a 401 or 403 starts a credential exchange, and its AccountNavRefreshResponse calls
 * fetchAccountGroups again with forceUpdate false, so an auth failure is retried at most once. The
 * callback field must be set before the task runs, since every outcome in fetchAccountGroups is
 * reported through it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountGroupsFetchTask extends AsyncTask<Object, Void, Void> {
    public AccountInfoResponseHandler callback;

    /**
     * Builds an https URL on the configured identity domain with the path appended unencoded, then
     * returns the string that BaseUri's builder produces for the context.
     */
    public static String getNavGroupsUrl(Context context) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(AuthConfig.getIdpDomain(context))
                .appendEncodedPath("account/nav/groups");

        return new BaseUri(builder).Builder(context).toString();
    }

    @VisibleForTesting
    public void fetchAccountGroups(Context context, String userId, String accountKey, boolean forceUpdate) {
        AccountInfoResponseHandler callback = this.callback;
        AccountConnectors.INSTANCE.obtainAccountProvider(context, accountKey);
        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(userId);

        // Only the first attempt calls waitIfExpiringWithin with a window of 0; the retry after a
        // credential exchange skips it.
        if (forceUpdate) {
            account.waitIfExpiringWithin(context, 0);
        }

        AccountNetworkAPI networkAPI = AccountNetworkAPI.getInstance(context);
        try {
            String result = networkAPI.get(context, getNavGroupsUrl(context), Headers.of(account.getRequestHeaders(context)));
            callback.onSuccess(NavigationMenuParser.parseMenuGroups(new JSONObject(result)));
        } catch (HttpConnectionException ex) {
            int code = ex.getRespCode();
            // On the first attempt an auth failure exchanges credentials and refetches through
            // AccountNavRefreshResponse. On the retry, or for any other status, the code goes
            // straight to onError, which stops a refresh loop.
            if (forceUpdate && (403 == code || 401 == code)) {
                ((PhoenixAccount) AuthManager.getInstance(context).getAccount(userId)).exchangeIdentityCredentials(context, new AccountNavRefreshResponse(this, context, userId, accountKey), true);
            } else {
                callback.onError(code);
            }
        } catch (JSONException e) {
            // A response body that is not valid JSON, or that the parser rejects, is reported as
            // error code 1.
            callback.onError(1);
        }
    }

    @Override
    public Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String userId = (String) params[1];
        Object accountKeyValue = params[2];
        // A null or non-String account key becomes the empty string.
        String accountKey = accountKeyValue instanceof String ? (String) accountKeyValue : "";
        fetchAccountGroups(context, userId, accountKey, true);
        return null;
    }
}
