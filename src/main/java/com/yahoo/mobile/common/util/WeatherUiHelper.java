package com.yahoo.mobile.common.util;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.yahoo.mobile.client.android.newsabu.R;

import java.util.Calendar;

/**
 * Icons of the weather cards, from the weather condition codes (0 tornado ... 47 isolated
 * thundershowers; anything else is not available).
 */
public class WeatherUiHelper {

    private WeatherUiHelper() {
    }

    /**
     * Night is 18:00 to 05:59, local time.
     */
    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /**
     * Rain icon for a chance of rain in percent: showers below 50, rain from 50.
     */
    @DrawableRes
    public static int getRainProbabilityIcon(Context context, float pop) {
        return pop >= 50 ? R.drawable.ic_shortcut_rain_day_night : R.drawable.ic_shortcut_scattered_showers_day_night;
    }

    /**
     * With followTimeOfDay, the clear, partly cloudy and fog codes take the night icon at night (the
     * current condition); without it they take the day icon (an hour of the forecast).
     */
    @DrawableRes
    public static int getWeatherIconResource(Context context, int code, boolean followTimeOfDay) {
        boolean night = followTimeOfDay && isNight();
        switch (code) {
            case 0: case 1: case 2: case 3: case 4: case 17: case 35: case 45: case 47:
                return R.drawable.ic_shortcut_thundershowers_day_night;
            case 37: case 38: case 39:
                return night ? R.drawable.ic_shortcut_scattered_thundershowers_night : R.drawable.ic_shortcut_rain;
            case 5: case 6: case 7: case 13: case 14: case 15: case 16: case 18: case 25:
            case 41: case 42: case 43: case 46:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 8: case 9: case 11: case 40:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 10: case 12:
                return R.drawable.ic_shortcut_rain_day_night;
            case 19: case 20: case 21: case 22:
                return night ? R.drawable.ic_shortcut_fog_moon_night : R.drawable.ic_shortcut_fog_sun_day;
            case 26:
                return R.drawable.ic_shortcut_loudy_day_night;
            case 23: case 24: case 27: case 28: case 29: case 30: case 44:
                return night ? R.drawable.ic_shortcut_partly_cloudy_night : R.drawable.ic_shortcut_partly_cloudy_day;
            case 31: case 32: case 33: case 34: case 36:
                return night ? R.drawable.ic_shortcut_clear_night : R.drawable.ic_shortcut_clear_day;
            default:
                return R.drawable.ic_shortcut_n_a;
        }
    }
}
