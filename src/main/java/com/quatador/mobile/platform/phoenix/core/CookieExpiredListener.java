/*
 * Answers a push channel's cookie-expired callback by refreshing the token of the account that
 * matches the given guid. A CookieRefreshResponse later passes fresh cookies, or null, to the
 * channel's ICookiesRefresh callback. The account stored in the field is used only in the log
 * line; the account that is refreshed is looked up from the guid argument.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh;

public final class CookieExpiredListener implements ICookiesExpired {
    public final CookieHeaderBuilder cometManager;
    public final IAccount account;
    public final Context context;

    public CookieExpiredListener(CookieHeaderBuilder cometManager, IAccount account, Context context) {
        this.cometManager = cometManager;
        this.account = account;
        this.context = context;
    }

    @Override
    public void onCookieExpired(final String guid, final ICookiesRefresh cookieCallback) {
        final String cookieRefreshString = String.valueOf(cookieCallback);

        GlobalUtils.Log.i("CometManager", "registerAccountToComet(account), call getRefreshedCookie(context, guid, cb);, ICookiesExpired.ICookiesExpired(" + guid + ", cookieRefresh:" + cookieRefreshString + ")" + "; :" + account.getEmail() + ", " + "account.getGUID():" + account.getGUID() );
        // The guid may no longer belong to a known account; the callback then gets null, as when
        // a refresh fails.
        PhoenixAccount cookieAccount = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        if (cookieAccount == null) {
            GlobalUtils.Log.i("CometManager", "ICookiesExpired: no account for guid " + guid);
            cookieCallback.onCookieUpdate(null, null);
            return;
        }
        // The response keeps the guid and callback so it can complete the channel's request when
        // the refresh ends.
        cookieAccount.refreshToken(context, new CookieRefreshResponse(cometManager, context, cookieAccount, guid, cookieCallback));
    }
}
