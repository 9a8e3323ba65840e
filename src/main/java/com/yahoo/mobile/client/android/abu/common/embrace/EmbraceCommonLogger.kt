package com.yahoo.mobile.client.android.abu.common.embrace

import android.os.SystemClock
import android.util.Log
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Performance and crash logger. The monitoring service is not part of this build, so breadcrumbs,
 * handled exceptions, traces and spans go to the log.
 */
object EmbraceCommonLogger : YCrashManager.Delegate {
    private const val TAG = "EmbraceCommonLogger"
    private val traceStartTimes = ConcurrentHashMap<String, Long>()

    override fun leaveBreadcrumb(breadcrumb: String) {
        Log.d(TAG, "breadcrumb: $breadcrumb")
    }

    override fun logHandledException(throwable: Throwable) {
        Log.w(TAG, "handled exception", throwable)
    }

    fun startTrace(name: String) {
        traceStartTimes[name] = SystemClock.elapsedRealtime()
    }

    /**
     * A trace that was never started is ignored.
     */
    fun stopTrace(name: String) {
        val start = traceStartTimes.remove(name) ?: return
        Log.d(TAG, "trace $name: ${SystemClock.elapsedRealtime() - start} ms")
    }

    fun completedSpan(name: String, startTimeMs: Long, endTimeMs: Long) {
        Log.d(TAG, "span $name: ${endTimeMs - startTimeMs} ms")
    }
}
