// Stand-in for the crash-reporting SDK's internal logger.
package com.yahoo.mobile.client.crashmanager.utils;

public final class Log {
    private static final String TAG = "YCrashManager";

    private Log() {}

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }
}
