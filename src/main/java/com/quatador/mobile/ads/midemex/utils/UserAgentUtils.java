package com.quatador.mobile.ads.midemex.utils;

import android.content.Context;
import android.webkit.WebSettings;

/** The user agent ad requests carry: the system web view's. */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
