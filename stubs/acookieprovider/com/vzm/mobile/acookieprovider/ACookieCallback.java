// Stand-in for the A-cookie provider SDK's result callback.
package com.vzm.mobile.acookieprovider;

public interface ACookieCallback {
    void onACookieReady(ACookieData aCookieData);
}
