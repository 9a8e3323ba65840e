/*
 * Passes each call to android.util.Log at the same level; String.valueOf turns a null message into
 * the text "null" rather than passing null on.
 */
package com.yahoo.mobile.common.util;

import android.util.Log;

/**
 * The app's log calls, written to the Android log.
 */
public final class NewsLog {

    private NewsLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Also writes the throwable's stack trace with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
