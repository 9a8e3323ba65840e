// Stand-in for the OnePush notification SDK's logger (com.yahoo.onepush.notification.Log): forwards to android.util.Log.
package com.yahoo.onepush.notification;

public final class Log {
    /** Lowest level the SDK logs at. */
    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
