package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/pixel conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int toPixels(Context context, float dp) {
        return (int) (dp * getDisplayDensity(context) + 0.5f);
    }

    /**
     * The distance between two points given in pixels, in dp.
     */
    public static float distanceInDp(Context context, float x1, float y1, float x2, float y2) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (float) Math.hypot(x2 - x1, y2 - y1) / metrics.density;
    }

    public static int getStatusBarHeightPixels(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The theme's action bar height (android:actionBarSize) in pixels, 0 when the theme sets none.
     */
    public static int getStaticActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }
}
