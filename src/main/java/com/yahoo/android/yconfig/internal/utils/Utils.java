package com.yahoo.android.yconfig.internal.utils;

/** Small helpers of the config sdk. */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
