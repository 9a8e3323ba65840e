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
    // The start of a pull-to-refresh per stream name; logRefreshContentTime measures from it.
    private static final java.util.Map<String, Long> refreshStartTimes = new java.util.concurrent.ConcurrentHashMap<>();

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

    /** Also true once the app's main stream logged (or skipped) it, as the news tab does. */
    public static boolean isColdStartFreshContentTimeLogged() {
        return coldStartFreshContentTimeLogged
                || com.yahoo.mobile.client.android.abu.common.utils.PerformanceUtils.INSTANCE.isColdStartFreshContentTimeLogged();
    }

    public static void logColdStartFreshContentTime() {
        coldStartFreshContentTimeLogged = true;
        lastContentTime = SystemClock.elapsedRealtime();
        NewsLog.i(TAG, "cold start, fresh content: " + sinceStart() + "ms");
    }

    public static void logRefreshContentTime(String name) {
        long now = SystemClock.elapsedRealtime();
        Long refreshStart = name != null ? refreshStartTimes.remove(name) : null;
        long start = refreshStart != null ? refreshStart : lastContentTime;
        NewsLog.i(TAG, "refresh " + name + ": " + (now - start) + "ms");
        lastContentTime = now;
    }

    /** A refresh of the stream named name starts now. */
    public static void setRefreshStartTime(String name) {
        if (name != null) {
            refreshStartTimes.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** The refresh of the stream named name ended without new content: nothing is measured. */
    public static void resetRefreshStartTime(String name) {
        if (name != null) {
            refreshStartTimes.remove(name);
        }
    }

    /** The cold start's first fresh content is not measured (e.g. the stream was not the first shown). */
    public static void skipFreshContentTimeLogging() {
        coldStartFreshContentTimeLogged = true;
    }

    private static long sinceStart() {
        return SystemClock.elapsedRealtime() - applicationStartTime;
    }
}
