/*
 * Reads the screen size in pixels from the display metrics of the context's resources.
 */
package com.yahoo.android.slideshow.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size helpers for the slideshow pages.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Each call reads the metrics afresh, so height and width reflect the resources' current
     * configuration.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getDisplayHeightPixels(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getDisplayWidthPixels(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
