package com.dratemex.mobile.client.android.log

import android.util.Log

/** The video SDK's logger of handled errors. */
open class TinyLoggerBase {
    companion object {
        val INSTANCE = TinyLoggerBase()

        fun logE(tag: String, message: String, throwable: Throwable?) {
            Log.e(tag, message, throwable)
        }
    }
}
