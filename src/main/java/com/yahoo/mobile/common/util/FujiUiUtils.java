package com.yahoo.mobile.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Colours of the newsabu page headers: the default category and bookmark gradients, the header
 * gradient itself and the status bar.
 */
public final class FujiUiUtils {

    private FujiUiUtils() {
    }

    @ColorInt
    public static int getCategoryDefaultStartColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_category_default_start);
    }

    @ColorInt
    public static int getCategoryDefaultEndColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_category_default_end);
    }

    @ColorInt
    public static int getCategoryDefaultThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_category_default_theme);
    }

    @ColorInt
    public static int getBookmarkDefaultStartColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_bookmark_default_start);
    }

    @ColorInt
    public static int getBookmarkDefaultEndColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_bookmark_default_end);
    }

    @ColorInt
    public static int getBookmarkDefaultThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.fuji_bookmark_default_theme);
    }

    /**
     * Gives the header a left-to-right gradient from startColor to endColor. Each call sets a new
     * drawable, so callers may change its alpha without touching other headers.
     */
    public static void setHeaderColor(@ColorInt int startColor, @ColorInt int endColor, View header) {
        if (header == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        header.setBackground(background);
    }

    /** A left-to-right gradient from startColor to endColor (as setHeaderColor sets on a header). */
    public static GradientDrawable getGradientDrawable(@ColorInt int startColor, @ColorInt int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }

    public static void setStatusBarColor(Activity activity, Window window, @ColorRes int colorRes) {
        if (activity == null || window == null) {
            return;
        }
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
