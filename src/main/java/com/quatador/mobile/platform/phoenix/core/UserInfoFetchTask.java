/*
 * Fetches an account's OpenID user profile in the background and reports it through callback.
 * doInBackground looks up the account and refreshes its token first when needed. fetchUserProfile
 * builds the URL and bearer headers, performs the GET and checks the guid. On 401 or 403 it
 * refreshes the token and leaves the retry to a callback object; callback must be assigned before
 * the task runs.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONException;

public final class UserInfoFetchTask extends AsyncTask<Object, Void, Void> {
    public UserProfileCallback callback;

    /**
     * Builds an https URL on authConfig.host with path openid/v1/userinfo and the parameters
     * format=json and imgsize=large, then passes it through BaseUri with the context before
     * turning it into a string.
     */
    public static String buildUserInfoUrl(Context context, AuthConfig authConfig) {
        Uri.Builder appendQueryParameter = new Uri.Builder().scheme("https").authority(authConfig.host).appendEncodedPath("openid/v1/userinfo").appendQueryParameter("format", "json").appendQueryParameter("imgsize", "large");
        return new BaseUri(appendQueryParameter).Builder(context).toString();
    }

    public static Headers buildAuthHeaders(Context context, PhoenixAccount phoenixAccount) {
        HashMap headers = new HashMap();
        headers.put("Authorization", "Bearer " + phoenixAccount.getUserData(PhoenixAccount.accessTokenKey));
        // Cookie headers are added after Authorization, so a cookie map entry with the same key
        // would replace it.
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, phoenixAccount.getUserData("guid")));
        return Headers.of(headers);
    }

    @VisibleForTesting
    public final void fetchUserProfile(Context context, PhoenixAccount phoenixAccount, String provider, boolean retryOnAuthError) {
        UserProfileCallback profileFetchCallback = this.callback;
        AuthConfig obtainAccountProvider = AccountConnectors.INSTANCE.obtainAccountProvider(context, provider);
        String guid = phoenixAccount.getUserData("guid");
        try {
            UserProfile fromJson = UserProfile.fromJson(AccountNetworkAPI.getInstance(context).get(context, buildUserInfoUrl(context, obtainAccountProvider), buildAuthHeaders(context, phoenixAccount)));
            // The profile counts only when its guid matches the stored one; a null stored guid or
            // a mismatch is reported as failure code 2.
            if (guid != null && guid.equals(fromJson.getGuid())) {
                profileFetchCallback.onSuccess(fromJson);
            } else {
                profileFetchCallback.onFailure(2, "Got different guid when fetching user info");
            }
        } catch (HttpConnectionException e) {
            int respCode = e.getRespCode();
            // Only a 401 or 403 with retries allowed goes on to a refresh. Any other code, or an
            // auth error when retries are off, is passed to the callback unchanged.
            if (!retryOnAuthError || (403 != respCode && 401 != respCode)) {
                profileFetchCallback.onFailure(respCode, e.getMessage());
                return;
            }
            String username = phoenixAccount.getUserData("username");
            // The account is looked up again by username, so a signed-out account ends with
            // failure 3 instead of a refresh.
            PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(username);
            if (account == null) {
                profileFetchCallback.onFailure(3, "Account is not logged in");
            } else {
                account.refreshToken(context, new UserInfoRetryCallback(this, context, account, provider));
            }
        } catch (JSONException e) {
            // An unparseable reply is reported as failure code 1.
            profileFetchCallback.onFailure(1, e.getMessage());
        }
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String username = (String) params[1];
        // params hold the context, the username and an optional provider; a non-String provider
        // becomes an empty string.
        String provider = params[2] instanceof String ? (String) params[2] : "";
        PhoenixAccount phoenixAccount = (PhoenixAccount) AuthManager.getInstance(context).getAccount(username);
        if (phoenixAccount == null) {
            this.callback.onFailure(3, "Account is not logged in");
        } else if (phoenixAccount.shouldRefreshToken(context)) {
            phoenixAccount.refreshToken(context, new UserInfoRefreshCallback(this, context, phoenixAccount, provider));
        } else {
            fetchUserProfile(context, phoenixAccount, provider, true);
        }
        // The result is always null, and outcomes travel only through callback, either from this
        // worker thread or from the refresh callbacks.
        return null;
    }
}
