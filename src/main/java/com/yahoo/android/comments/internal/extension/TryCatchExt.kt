/*
 * Runs a block and, by default, rethrows whatever Exception it raises. With shouldThrow false,
 * errorBlock receives the exception instead. The default errorBlock reports it to the crash
 * manager unless it is a no-internet exception, and always logs it.
 */
package com.yahoo.android.comments.internal.extension

import android.util.Log
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import landaZo.common.exceptions.SPNoInternetConnectionException

internal fun tryThrowOrLog(
    tag: String = "CommentsSDK",
    shouldThrow: Boolean = true,
    errorBlock: (Exception) -> Unit = { e: Exception ->
            if (e !is SPNoInternetConnectionException) {
                YCrashManager.logHandledException(e)
            }
        Log.e(tag, e.message, e)
    },
    block: () -> Unit
) {
    try {
        block()
    } catch (e: Exception) {
        if (shouldThrow) {
            throw e
        } else {
            errorBlock(e)
        }
    }
}
