/*
 * Turns millisecond positions and second counts into player time strings and accessibility text,
 * splitting seconds into hours, minutes and seconds with integer division and remainder.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

public class YTimeTextFormatter {

    public static String formatTime(int seconds) {
        // Extract hours, minutes and seconds from
        // given seconds (int).
        int remainingSeconds = seconds % 60; // seconds remaining after minutes
        int totalMinutes = seconds / 60;
        int minutes = totalMinutes % 60; // minutes remaining after hours
        int hours = totalMinutes / 60;

        String formattedTime = "";

        // Hours appear only when non-zero: 3725 seconds is 1 hour, 2 minutes, 5 seconds, giving
        // "01:02:05", while 59 gives "00:59".
        formattedTime += (hours > 0 ? String.format("%02d", hours) + ":" : "");
        formattedTime += String.format("%02d:%02d", minutes, remainingSeconds);

        return formattedTime;
    }

    public static String formatTimeRemaining(long startPosition, long duration) {
        // The cast applies to the long before the division by 1000.
        int positonSeconds = (int) startPosition / 1000;
        int durationSeconds = (int) duration / 1000;

        // Any position under one second returns "00:00" and ignores duration; 65000 ms of 3725000
        // ms gives "01:05 / 01:02:05".
        if (positonSeconds <= 0) {
            return "00:00";
        } else {
            StringBuilder builder = new StringBuilder(formatTime(positonSeconds));
            builder.append(" / ");
            builder.append(formatTime(durationSeconds));
            return builder.toString();
        }
    }

    public static String getTimeRemainingForAccessibilityForMinutes(long startPosition, long duration) {
        // The value passed on is duration minus position in seconds, so the helper receives the
        // time remaining.
        int elapsedSeconds = (int) (duration - startPosition) / 1000;
        return getTimeWatchedForAccessibilityMinutes(elapsedSeconds);
    }

    public static String getTimeWatchedForAccessibilityMinutes(int elapsedSeconds) {
        int minutes = (elapsedSeconds / 60) % 60;
        int hours = (elapsedSeconds / 60) / 60;
        // Returns only the minutes within the hour, so 3725 seconds gives "2"; under one minute it
        // returns null.
        if (hours > 0 || minutes > 0) {
            return "" + minutes + "";
        } else {
            return null;
        }
    }

    public static String getTimeRemainingForAccessibilityForSeconds(long startPosition, long duration) {
        int elapsedSeconds = (int) (duration - startPosition) / 1000;
        return getTimeWatchedForAccessibilitySeconds(elapsedSeconds);
    }

    public static String getTimeWatchedForAccessibilitySeconds(int elapsedSeconds) {
        int seconds = elapsedSeconds % 60;
        return "" + seconds + "";
    }

    public static String getTimeRemainingForAccessibilityHours(long startPosition, long duration) {
        int elapsedSeconds = (int) (duration - startPosition) / 1000;
        return getTimeWatchedForAccessibilityHours(elapsedSeconds);
    }

    public static String getTimeWatchedForAccessibilityHours(int elapsedSeconds) {
        int hours = (elapsedSeconds / 60) / 60;
        // Under one hour it returns null; 3725 seconds gives "1".
        if (hours > 0) {
            return "" + hours + "";
        } else {
            return null;
        }
    }
}
