// Stand-in for the B-cookie provider SDK's cookie snapshot.
package com.yahoo.data.bcookieprovider;

import java.net.HttpCookie;

public class CookieData {
    public HttpCookie bCookie;
    public HttpCookie aoCookie;
    public String advertiserId;
    public String amazonAdvertiserId;
    public String androidId;
    public String deviceId;
    public String guid;
    public java.net.CookieStore cookieStore;
}
