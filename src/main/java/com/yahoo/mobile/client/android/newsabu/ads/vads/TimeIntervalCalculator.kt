package com.yahoo.mobile.client.android.newsabu.ads.vads

import java.util.concurrent.TimeUnit

/**
 * Frequency caps of ads: the length of a named interval and whether a moment lies beyond it.
 */
object TimeIntervalCalculator {

    /**
     * The length in milliseconds of the interval named [name] ("HOURLY", "DAILY" or "WEEKLY");
     * any other name gives 0, which caps nothing.
     */
    @JvmStatic
    fun getTimeInterval(name: String): Long = when (name) {
        "HOURLY" -> TimeUnit.HOURS.toMillis(1)
        "DAILY" -> TimeUnit.DAYS.toMillis(1)
        "WEEKLY" -> TimeUnit.DAYS.toMillis(7)
        else -> 0L
    }

    /**
     * True when at least [interval] milliseconds have passed since [lastTime] (a time from
     * System.currentTimeMillis; 0 when nothing was recorded yet).
     */
    @JvmStatic
    fun isBeyondInterval(lastTime: Long, interval: Long): Boolean =
        System.currentTimeMillis() - lastTime >= interval
}
