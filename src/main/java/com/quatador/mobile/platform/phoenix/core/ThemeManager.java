package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.StyleRes;

/**
 * Holds the theme the sign-in screens use. 0 (nothing set) lets {@link BasePhoenixActivity} fall
 * back to the default day/night theme.
 */
public final class ThemeManager {
    @StyleRes
    private static volatile int themeResId;

    private ThemeManager() {
    }

    @StyleRes
    public static int getThemeResId() {
        return themeResId;
    }

    public static void setThemeResId(@StyleRes int resId) {
        themeResId = resId;
    }
}
