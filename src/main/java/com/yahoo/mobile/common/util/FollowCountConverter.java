package com.yahoo.mobile.common.util;

import java.util.Locale;

/**
 * Short form of a follower or comment count: 999 stays "999", 1,234 gives "1.2K" and 2,500,000
 * gives "2.5M".
 */
public final class FollowCountConverter {

    private FollowCountConverter() {
    }

    public static String getStringOfCount(long count) {
        if (count >= 1000000L) {
            return String.format(Locale.US, "%.1fM", count / 1000000.0f);
        } else if (count >= 1000L) {
            return String.format(Locale.US, "%.1fK", count / 1000.0f);
        }
        return Long.toString(count);
    }
}
