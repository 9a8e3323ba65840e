package com.yahoo.mobile.common.util

import android.os.Handler
import android.os.Looper

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlin.concurrent.thread
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class YCrashHelper {

    companion object {

        /**
         * Created on first use, which happens only in the main-thread branch, so it binds to the
         * main looper.
         */
        private val handler by lazy { Handler() }

        /**
         * Log a non-fatal (handled) exception in background.
         *
         * When called on the main thread, the method returns immediately and notifies Y!Crash in background;
         * on any other thread the exception is logged directly.
         * This is useful when you do not want to block the main thread.
         *
         * @param exp Exception to be logged, usually an exception that is caught.
         * @param delayMilliseconds Non-negative value that delays notification to Y!Crash.
         */
        @JvmStatic
        @JvmOverloads
        fun logHandledExceptionInBackground(exp: Throwable, delayMilliseconds: Long = 0L) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // Zero or negative delays skip the handler and start the logging thread at once.
                if (delayMilliseconds > 0L) {
                    // The delay elapses on the main thread; the log call still runs on a new
                    // thread.
                    handler.postDelayed({
                        thread {
                            YCrashManager.logHandledException(exp)
                        }
                    }, delayMilliseconds)
                } else {
                    thread {
                        YCrashManager.logHandledException(exp)
                    }
                }
            } else {
                // Off the main thread, logging blocks the caller until it returns.
                YCrashManager.logHandledException(exp)
            }
        }
    }
}
