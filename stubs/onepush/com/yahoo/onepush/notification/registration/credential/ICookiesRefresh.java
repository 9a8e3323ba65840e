// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration.credential;

/** Takes the refreshed credential; a null credential means the refresh failed. */
public interface ICookiesRefresh {
    void onCookieUpdate(YahooGUIDCredential credential, String errorMessage);
}
