package com.flurry.android.impl.ads.core.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;

/** Screen size, density and orientation of the device, read from the system display metrics. */
public final class DeviceScreenUtil {
    private DeviceScreenUtil() {
    }

    private static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * getDisplayMetrics().density);
    }

    public static int getWidthPx() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getHeightPx() {
        return getDisplayMetrics().heightPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    /** Width and height in dp as seen in the given orientation: portrait puts the shorter side first. */
    public static Pair<Integer, Integer> getScreenDimsInDipAsiPhone(int orientation) {
        DisplayMetrics metrics = getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        int heightDp = Math.round(metrics.heightPixels / metrics.density);
        int shorter = Math.min(widthDp, heightDp);
        int longer = Math.max(widthDp, heightDp);
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? Pair.create(longer, shorter) : Pair.create(shorter, longer);
    }
}
