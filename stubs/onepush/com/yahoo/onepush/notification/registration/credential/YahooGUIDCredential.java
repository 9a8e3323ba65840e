// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration.credential;

import java.net.HttpCookie;
import java.util.List;

/** A user's GUID and the cookie header that proves it. */
public class YahooGUIDCredential {
    private final String guid;
    private final String cookies;

    public YahooGUIDCredential(String guid, String cookies) {
        if (guid == null || guid.isEmpty()) {
            throw new IllegalArgumentException("guid is empty");
        }
        this.guid = guid;
        this.cookies = cookies;
    }

    /** The cookies joined as "name=value;" pairs. */
    public YahooGUIDCredential(String guid, List<HttpCookie> cookies) {
        this(guid, join(cookies));
    }

    private static String join(List<HttpCookie> cookies) {
        StringBuilder builder = new StringBuilder();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                builder.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
            }
        }
        return builder.toString();
    }

    public String getGUID() {
        return guid;
    }

    public String getCookies() {
        return cookies;
    }
}
