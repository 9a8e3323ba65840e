package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.HashMap;

import java.util.Set;

/**
 * Trap lookups of {@link AuthManager} (see {@link AuthManager#getTrapHelper()}, which sets the
 * handler and the set of pending requests).
 */
public final class PrivacyTrapsHelper {
    /** Main-thread handler; pendingRequests is only touched on it. */
    public Handler handler;
    /** Guids of the accounts whose traps are being fetched. */
    public Set<String> pendingRequests;

    /**
     * Privacy traps are looked up for an account only while it is signed in (has an access token);
     * otherwise (null) for the device alone.
     */
    @Nullable
    public IAccount requireAccessToken(@Nullable IAccount account) {
        if (account instanceof PhoenixAccount && ((PhoenixAccount) account).hasAccessToken()) {
            return account;
        }
        return null;
    }

    /**
     * Loads the account's traps into its "account_traps" user data, where
     * {@link AuthManager#getTrapIntent} reads them on a later call. One request per account at a
     * time; a failed request leaves the stored traps as they were. Without an account, the
     * device's privacy trap is fetched instead (announced by {@link TrapCallback}).
     */
    public void fetchTrapForAccount(@NonNull final Context context, @Nullable final PhoenixAccount account) {
        if (account == null) {
            Context applicationContext = context.getApplicationContext();
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("signInUrl", BaseWebViewActivity.getMobileExchangeUrl(applicationContext).concat("/signIn"));
            urlParams.put("doneUrl", BaseWebViewActivity.getDismissUrl(applicationContext));
            PrivacyTrapsManager.with(applicationContext).fetchTrap(null, urlParams,
                    new TrapCallback(null, AnalyticsLogger.localeParams(), applicationContext));
            return;
        }
        handler.post(() -> {
            final String guid = account.getUserData("guid");
            if (TextUtils.isEmpty(guid) || !pendingRequests.add(guid)) {
                return;
            }
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority(new AuthConfig(context).host)
                    .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                    .appendQueryParameter("context", "mobile");
            final String url = new BaseUri(builder).Builder(context).build().toString();
            ThreadPoolExecutorSingleton.getInstance().execute(() ->
                    new AuthenticatedRequestHelper().fetchAccountRequest(context, guid, url, new AuthenticatedRequestHelper.RequestCallback() {
                        @Override
                        public void onFailure(int replyCode, @Nullable HttpConnectionException exception) {
                            handler.post(() -> pendingRequests.remove(guid));
                        }

                        @Override
                        public void onSuccess(@Nullable String body) {
                            if (!TextUtils.isEmpty(body)) {
                                account.setUserData("account_traps", body);
                            }
                            handler.post(() -> pendingRequests.remove(guid));
                        }
                    }));
        });
    }
}
