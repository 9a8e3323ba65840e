package com.valsatec.mobile.vrm.redux.utils

import android.os.SystemClock

/**
 * Clock readings, replaceable in tests: wall time for pixels and item times, uptime for handler
 * deadlines.
 */
open class TimeService {
    open val timeMs: Long get() = System.currentTimeMillis()
    open val uptimeMs: Long get() = SystemClock.uptimeMillis()
}
