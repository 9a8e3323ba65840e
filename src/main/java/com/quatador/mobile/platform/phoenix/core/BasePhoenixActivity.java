package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BasePhoenixActivity extends AppCompatActivity {

    /** Override onCreate so as to select the correct theme */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeResId = ThemeManager.getThemeResId();
        // 0 means no theme was chosen. The theme must be set before super.onCreate so views are
        // inflated with it.
        if (themeResId == 0) {
            themeResId = R.style.Theme_Phoenix_DayNight_Default; // Set the default theme to auto switching light/dark.
        }
        setTheme(themeResId);
        String themeName = UiUtils.ThemeAttributes.resolveThemeAttribute(R.attr.phoenixTheme, this).string.toString();
        AnalyticsLogger.getInstance().logEvent(AnalyticsLogger.ThemeAnalyticsNames.themeEventName(themeName), null);
        super.onCreate(savedInstanceState);
    }

    /** Override onStart so as to change the layout flag of FLAG_SECURE */
    @Override
    public void onStart() {
        // FLAG_SECURE blocks screenshots and screen recording, except on debug and dogfood builds.
        if (!GlobalUtils.BuildConfigWrapper.isOnDebugMode(getApplicationContext())
                && !GlobalUtils.BuildConfigWrapper.isOnDogfoodMode(getApplicationContext())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onStart();
    }
}
