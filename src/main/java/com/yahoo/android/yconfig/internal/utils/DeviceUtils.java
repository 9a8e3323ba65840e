package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;

/** Device facts sent with config requests. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A phone has a smallest screen width under 600dp (tablets have 600dp and more). */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
