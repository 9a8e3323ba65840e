/*
 * Completes a push channel's cookie refresh once the account's token refresh ends. On success it
 * builds a cookie header for the account and returns it to the ICookiesRefresh callback, wrapped
 * in a YahooGUIDCredential. On error it returns null credentials, the same signal
 * CookieExpiredListener sends when no account matches the guid.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;

public final class CookieRefreshResponse implements OnRefreshTokenResponse {
    public final CookieHeaderBuilder cometManager;
    public final Context context;
    public final PhoenixAccount account;
    public final String guid;
    public final ICookiesRefresh cookieCallback;

    public CookieRefreshResponse(CookieHeaderBuilder cometManager, Context context, PhoenixAccount account, String guid, ICookiesRefresh cookieCallback) {
        this.cometManager = cometManager;
        this.context = context;
        this.account = account;
        this.guid = guid;
        this.cookieCallback = cookieCallback;
    }

    @Override
    public void onSuccess() {
        final String cookieHeader = cometManager.getCookieHeader(context, account);
        final ICookiesRefresh cookieCallback = this.cookieCallback;
        final String guid = this.guid;

        // The log records only whether a cookie header exists, never its value.
        GlobalUtils.Log.e("CometManager", "getRefreshedCookie(account).account.refreshToken(), ICookiesExpired.ICookiesExpired(" + guid + ", cb:" + cookieCallback + ")" + "; in account.refreshToken().onSuccess(), cookieHeader:" + (cookieHeader == null ? "null" : "[redacted]"));
        // The credential's guid comes from the account's stored "guid" user data, not from the
        // guid the channel asked about.
        cookieCallback.onCookieUpdate(new YahooGUIDCredential(account.getUserData("guid"), cookieHeader), null);
    }

    @Override
    public void onError(final int error) {

        final ICookiesRefresh cookieCallback = this.cookieCallback;
        final String guid = this.guid;

        GlobalUtils.Log.e("CometManager", "getRefreshedCookie(" + "account" + "), ICookiesExpired.ICookiesExpired(" + guid + ", cb:" + cookieCallback + ")" + "; in account.refreshToken().onError(), errorCode:" + error );
        cookieCallback.onCookieUpdate(null, null);
    }
}
