package com.yahoo.mobile.client.android.newsabu.account;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Cookie access for the signed-in account. HomerunAccountManager exposes its YahooCookieManager
 * through this type.
 */
public interface ICookieManager {
    interface OnAccountCookiesRefreshedListener {
        /**
         * Notify the listener that the account cookies refreshing has finished.
         */
        void onAccountCookiesRefreshed(boolean succeed);
    }

    // @formatter:off
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Y_COOKIE_KEY, T_COOKIE_KEY, SSL_COOKIE_KEY, F_COOKIE_KEY, FS_COOKIE_KEY})
    @interface AccountCookieKey {}
    // @formatter:on

    /**
     * Cookie keys.
     */
    String Y_COOKIE_KEY = "Y";
    /**
     * These constants are the only values AccountCookieKey accepts for getAccountCookie. A new key
     * must be added both here and in the StringDef list. That annotation is source-retained, so
     * lint checks it but nothing enforces it at runtime.
     */
    String T_COOKIE_KEY = "T";
    String SSL_COOKIE_KEY = "SSL";
    String F_COOKIE_KEY = "F";
    String FS_COOKIE_KEY = "FS";

    /**
     * Never returns null; callers must handle IOException.
     */
    @NonNull String buildCookiesHeader(Uri uri) throws IOException;

    /**
     * Ensure the account cookies are validate.
     */
    void ensureCookiesValidate();

    /**
     * Force to refresh the account cookies.
     *
     * @param callback The callback to notify the invoker that the account cookies refreshing has
     * finished.
     */
    void forceRefreshAccountCookies(OnAccountCookiesRefreshedListener callback);

    /**
     * Get all account related cookies in a single string.
     *
     * @return the cookies string
     */
    @Nullable String getACookiesString();

    /**
     * Get a specified cookie by key.
     *
     * @return the cookie
     */
    @Nullable String getAccountCookie(@ICookieManager.AccountCookieKey String key);

    /**
     * Get b cookie in a single string format
     *
     * @return the b cookies string
     */
    @Nullable String getBCookie();

    /**
     * Get the cookies as a map of cookie key to value.
     *
     * @return the cookies map
     */
    @NonNull Map<String, String> getCookies();

    boolean hasAccountCookies();
}
