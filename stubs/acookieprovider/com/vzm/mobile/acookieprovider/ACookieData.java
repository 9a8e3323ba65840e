// Stand-in for the A-cookie provider SDK's cookie set (A1, A3 and the optional PCE cookie, as Set-Cookie strings).
package com.vzm.mobile.acookieprovider;

import java.net.HttpCookie;

public class ACookieData {
    private final String a1CookieString;
    private final String a3CookieString;
    private final String pceCookieString;

    public ACookieData(String a1CookieString, String a3CookieString) {
        this(a1CookieString, a3CookieString, null);
    }

    public ACookieData(String a1CookieString, String a3CookieString, String pceCookieString) {
        this.a1CookieString = a1CookieString;
        this.a3CookieString = a3CookieString;
        this.pceCookieString = pceCookieString;
    }

    public String getA1CookieString() { return a1CookieString; }

    public String getA3CookieString() { return a3CookieString; }

    public String getPceCookieString() { return pceCookieString; }

    /** The A1S cookie carries the A1 value for secure requests. */
    public String getA1sCookieString() {
        return a1CookieString == null ? null : "A1S" + a1CookieString.substring(a1CookieString.indexOf('='));
    }

    public HttpCookie getA1CookieHttpCookie() { return parse(a1CookieString); }

    public HttpCookie getA3CookieHttpCookie() { return parse(a3CookieString); }

    private static HttpCookie parse(String setCookie) {
        return setCookie == null ? null : HttpCookie.parse(setCookie).get(0);
    }
}
