// Stand-in for the Canvass comments SDK (not served by any registry): its error logging; handled errors go to logcat.
package com.yahoo.canvass.stream.utils

import android.util.Log

object LoggingUtilsImpl {
    private const val TAG = "Canvass"

    @JvmStatic
    fun logHandledException(throwable: Throwable) {
        Log.w(TAG, "handled exception", throwable)
    }
}
