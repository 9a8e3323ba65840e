/*
 * Forwards debug and error messages, with the caller's tag, to android.util.Log.
 */
package com.quatador.mobile.privacy

import android.util.Log

/**
 * The privacy library's log.
 */
internal object PrivacyLogger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String, t: Throwable? = null) {
        Log.e(tag, message, t)
    }
}
