// Stand-in for the shared logging library's Log: writes to android.util.Log at or above sLogLevel.
package com.yahoo.mobile.client.share.logging;

public final class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static int sLogLevel = android.util.Log.INFO;

    private Log() {}

    public static void v(String tag, String msg) { if (sLogLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, msg); }
    public static void d(String tag, String msg) { if (sLogLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, msg); }
    public static void i(String tag, String msg) { if (sLogLevel <= android.util.Log.INFO) android.util.Log.i(tag, msg); }
    public static void w(String tag, String msg) { if (sLogLevel <= android.util.Log.WARN) android.util.Log.w(tag, msg); }
    public static void e(String tag, String msg) { if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, msg); }
    public static void d(String tag, String msg, Throwable tr) { if (sLogLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, msg, tr); }
    public static void i(String tag, String msg, Throwable tr) { if (sLogLevel <= android.util.Log.INFO) android.util.Log.i(tag, msg, tr); }
    public static void w(String tag, String msg, Throwable tr) { if (sLogLevel <= android.util.Log.WARN) android.util.Log.w(tag, msg, tr); }
    public static void e(String tag, String msg, Throwable tr) { if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, msg, tr); }
    public static void w(String tag, Throwable tr) { if (sLogLevel <= android.util.Log.WARN) android.util.Log.w(tag, tr); }
    public static void e(String tag, Throwable tr) { if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, "", tr); }
}
