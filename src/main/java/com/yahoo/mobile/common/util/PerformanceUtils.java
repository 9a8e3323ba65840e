package com.yahoo.mobile.common.util;

import android.os.SystemClock;

/**
 * Measures the app's start: the application's onCreate, the first (stale) content and the first
 * fresh content of a cold start, and later content refreshes. Each time is logged once.
 */
public final class PerformanceUtils {

    private static final String TAG = "PerformanceUtils";

    private static long applicationStartTime;
    private static long lastContentTime;
    private static boolean coldStartStaleTimeLogged;
    private static boolean coldStartFreshContentTimeLogged;

    private PerformanceUtils() {
    }

    public static void applicationOnCreate() {
        applicationStartTime = SystemClock.elapsedRealtime();
        lastContentTime = applicationStartTime;
    }

    public static void endOfApplicationOnCreate() {
        NewsLog.i(TAG, "application onCreate: " + sinceStart() + "ms");
    }

    public static boolean isColdStartStaleTimeLogged() {
        return coldStartStaleTimeLogged;
    }

    public static void logColdStartNoContentTime() {
        NewsLog.i(TAG, "cold start, no content: " + sinceStart() + "ms");
    }

    public static void logColdStartStaleTime() {
        coldStartStaleTimeLogged = true;
        NewsLog.i(TAG, "cold start, stale content: " + sinceStart() + "ms");
    }

    public static boolean isColdStartFreshContentTimeLogged() {
        return coldStartFreshContentTimeLogged;
    }

    public static void logColdStartFreshContentTime() {
        coldStartFreshContentTimeLogged = true;
        lastContentTime = SystemClock.elapsedRealtime();
        NewsLog.i(TAG, "cold start, fresh content: " + sinceStart() + "ms");
    }

    public static void logRefreshContentTime(String name) {
        long now = SystemClock.elapsedRealtime();
        NewsLog.i(TAG, "refresh " + name + ": " + (now - lastContentTime) + "ms");
        lastContentTime = now;
    }

    private static long sinceStart() {
        return SystemClock.elapsedRealtime() - applicationStartTime;
    }
}
