/*
 * Measures startup and refresh timings. execInColdStart logs how long a block ran, and a one-shot
 * cold-start span and a pull-to-refresh trace go to EmbraceCommonLogger. The cold-start span
 * expects onColdStartFreshContentStart before recordColdStartFreshContentTime. A shared flag lets
 * the span be sent at most once, and skipColdStartFreshContentMonitor sets that flag so nothing is
 * sent.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.os.SystemClock
import com.yahoo.mobile.client.android.abu.common.embrace.EmbraceCommonLogger
import com.yahoo.mobile.client.share.logging.Log

object PerformanceUtils {

    private const val TAG = "PerformanceUtils"
    private const val COLD_START_FRESH_MAIN_STREAM_CONTENT = "cold_start_fresh_main_stream_content"
    private const val PULL_TO_REFRESH_MAIN_STREAM_CONTENT = "pull_to_refresh_main_stream_content"

    var isColdStartFreshContentTimeLogged = false
        private set
    private var coldStartFreshContentStartTime = -1L

    /**
     * elapsedRealtime is not affected by wall-clock changes. If action throws, the exception
     * propagates and no duration is logged.
     */
    fun execInColdStart(name: String, action: () -> Unit) {
        val startTime = SystemClock.elapsedRealtime()
        action()
        Log.i(TAG, "execInColdStart: Super-$name, duration(ms): ${SystemClock.elapsedRealtime() - startTime}")
    }

    fun onColdStartFreshContentStart() {
        coldStartFreshContentStartTime = System.currentTimeMillis()
        Log.d(TAG, "onColdStartFreshContentStart $coldStartFreshContentStartTime")
    }

    fun skipColdStartFreshContentMonitor() {
        isColdStartFreshContentTimeLogged = true
        Log.d(TAG, "skipColdStartFreshContentMonitor")
    }

    /**
     * Uses wall-clock time. If the start was never recorded, the span is sent with -1 as its
     * start.
     */
    fun recordColdStartFreshContentTime() {
        if (isColdStartFreshContentTimeLogged) return
        isColdStartFreshContentTimeLogged = true
        val currentTimestamp = System.currentTimeMillis()
        EmbraceCommonLogger.completedSpan(COLD_START_FRESH_MAIN_STREAM_CONTENT, coldStartFreshContentStartTime, currentTimestamp)
        Log.d(TAG, "recordColdStartFreshContentTime: coldStartFreshContentStartTime= $coldStartFreshContentStartTime, " +
                " coldStartFreshContentEndTime= $currentTimestamp, duration= ${currentTimestamp - coldStartFreshContentStartTime}")
    }


    /**
     * Paired with onPullToRefreshEnd through the same trace name constant.
     */
    fun onPullToRefreshStart() {
        EmbraceCommonLogger.startTrace(PULL_TO_REFRESH_MAIN_STREAM_CONTENT)
        Log.d(TAG, "onPullToRefreshStart")
    }

    fun onPullToRefreshEnd() {
        EmbraceCommonLogger.stopTrace(PULL_TO_REFRESH_MAIN_STREAM_CONTENT)
        Log.d(TAG, "onPullToRefreshEnd")
    }
}
