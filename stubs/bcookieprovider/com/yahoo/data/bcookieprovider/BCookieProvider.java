// Stand-in for the B-cookie provider SDK's provider interface (device browser-cookie issuing and caching).
package com.yahoo.data.bcookieprovider;

import java.net.HttpCookie;
import java.util.List;

public interface BCookieProvider {
    final class Status {
        public static final int SUCCESS = 0;
        public static final int FAILURE = 1;

        private Status() {}
    }

    enum DeviceIdSource { ANDROID_ID, UUID, ADVERTISER_ID, AMAZON_ADVERTISER_ID }

    interface CompletionCallback {
        void onCompleted(int status, BCookieProvider provider);
    }

    interface OnCookieChangeObserver {
        void onCookieChanged(BCookieProvider provider, CookieData cookieData);
    }

    CookieData getCookieData();

    CookieData getCachedCookieData();

    String getBCookie();

    void refresh(CompletionCallback callback);

    void addCookieChangeObserver(OnCookieChangeObserver observer);

    void setCookies(List<HttpCookie> cookies, CompletionCallback callback);

    void setCookie(HttpCookie cookie, CompletionCallback callback);

    void setGuidWitheSid(String guid, String esid, CompletionCallback callback);

    void setGuidWithElsid(String guid, String elsid, CompletionCallback callback);
}
