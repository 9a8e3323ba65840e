package com.quatador.mobile.ads.midemex.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the ads keep across launches (last-seen times per ad unit, playable dwell time), in the
 * app's shared preferences.
 */
public class SMAdSharedStore {
    private static final String PREFS_NAME = "sm_ad_shared_store";
    private static SMAdSharedStore sInstance;
    private final SharedPreferences prefs;

    private SMAdSharedStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SMAdSharedStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SMAdSharedStore(context);
        }
        return sInstance;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** A value kept per ad unit (or other sub key) under the same key. */
    public void setLong(String key, String subKey, long value) {
        setLong(key + "_" + subKey, value);
    }
}
