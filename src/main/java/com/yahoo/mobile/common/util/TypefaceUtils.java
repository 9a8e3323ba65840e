package com.yahoo.mobile.common.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the app's texts, created once.
 */
public class TypefaceUtils {

    private static Typeface robotoMedium;

    private TypefaceUtils() {
    }

    /**
     * Roboto Medium, the system's "sans-serif-medium" family.
     */
    public static synchronized Typeface getRobotoMediumTypeface(Context context) {
        if (robotoMedium == null) {
            robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return robotoMedium;
    }
}
