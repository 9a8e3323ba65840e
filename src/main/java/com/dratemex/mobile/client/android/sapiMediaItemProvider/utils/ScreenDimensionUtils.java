package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen size that picks image and stream sizes. */
public final class ScreenDimensionUtils {
    private ScreenDimensionUtils() {
    }

    public static int getMaxScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
