// Stand-in for the Flurry ads SDK's Flog logger: writes to android.util.Log.
package com.flurry.android.impl.ads.core.log;

import android.util.Log;

/**
 * Passes every call straight to android.util.Log; p appends the throwable's stack trace to the
 * message.
 */
public final class Flog {
    public static void p(int level, String tag, String msg) { Log.println(level, tag, msg); }
    public static void p(int level, String tag, String msg, Throwable t) { Log.println(level, tag, msg + '\n' + Log.getStackTraceString(t)); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
