package com.yahoo.android.yconfig.internal.transport.cookie;

import android.content.Context;
import android.content.SharedPreferences;

/** The config sdk's cookie jar, kept in shared preferences. */
public class SharedPreferencesCookieJar {
    public final SharedPreferences prefs;

    public SharedPreferencesCookieJar(Context context) {
        prefs = context.getSharedPreferences("yconfig_cookies", Context.MODE_PRIVATE);
    }
}
