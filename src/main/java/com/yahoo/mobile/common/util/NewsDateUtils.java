package com.yahoo.mobile.common.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Date texts of news items.
 */
public class NewsDateUtils {

    private NewsDateUtils() {
    }

    /**
     * A time relative to now ("5 minutes ago"), or the date and time once it is older than
     * transitionResolution; times and resolutions in milliseconds, flags as DateUtils' format
     * flags.
     */
    public static CharSequence getRelativeDateTimeString(Context context, long time, long minResolution,
                                                         long transitionResolution, int flags) {
        return DateUtils.getRelativeDateTimeString(context, time, minResolution, transitionResolution, flags);
    }
}
