package com.valsatec.mobile.vrm.redux.utils;

import android.os.SystemClock;

/**
 * Clock readings, replaceable in tests: wall time for pixels and item times, uptime for handler
 * deadlines. Java, so Kotlin callers read it both as the property timeMs and as getTimeMs().
 */
public class TimeService {
    public long getTimeMs() {
        return System.currentTimeMillis();
    }

    public long getUptimeMs() {
        return SystemClock.uptimeMillis();
    }
}
