/*
 * Reports a handled exception to YCrashManager while keeping the report off the main thread. On
 * the main looper it starts a new thread, which first sleeps for delayMilliseconds when that is
 * positive. On any other thread it logs at once, and the delay is ignored.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.os.Looper
import android.os.SystemClock
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.concurrent.thread
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class YCrashHelper {
    companion object {
        /**
         * Together these let Java callers use the method through the class name and leave out the
         * delay, which defaults to 0.
         */
        @JvmStatic
        @JvmOverloads
        fun logHandledExceptionInBackground(
            exp: Throwable,
            delayMilliseconds: Long = 0
        ) {
            val isMainThread = Looper.getMainLooper() == Looper.myLooper()
            if (isMainThread) {
                thread {
                    if (delayMilliseconds > 0) {
                        SystemClock.sleep(delayMilliseconds)
                    }
                    YCrashManager.logHandledException(exp)
                }
            } else {
                YCrashManager.logHandledException(exp)
            }
        }
    }
}
