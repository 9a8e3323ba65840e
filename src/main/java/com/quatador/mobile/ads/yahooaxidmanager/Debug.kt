package com.quatador.mobile.ads.yahooaxidmanager

import android.util.Log

/**
 * Logs the SDK's caught exceptions; they are never rethrown.
 */
internal object Debug {
    fun logException(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
