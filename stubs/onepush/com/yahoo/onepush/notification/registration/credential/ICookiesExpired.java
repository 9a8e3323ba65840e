// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration.credential;

/**
 * Asked for fresh cookies when a registered credential's cookies expire. Implement one of the two;
 * onRefreshCookieRequest hands the GUID to onCookieExpired by default.
 */
public interface ICookiesExpired {
    default void onRefreshCookieRequest(YahooGUIDCredential credential, ICookiesRefresh updater) {
        if (credential != null) {
            onCookieExpired(credential.getGUID(), updater);
        }
    }

    default void onCookieExpired(String guid, ICookiesRefresh updater) {
    }
}
