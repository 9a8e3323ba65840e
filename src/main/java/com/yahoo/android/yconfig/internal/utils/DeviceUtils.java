package com.yahoo.android.yconfig.internal.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device form factor checks.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** True unless the screen is of the large or xlarge size class (a tablet). */
    public static boolean isPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
