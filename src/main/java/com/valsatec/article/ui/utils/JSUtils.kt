/*
 * Provides script loading and callback-to-coroutine bridging: loadJS reads a text file from the
 * assets js folder, and suspendCoroutineWithTimeoutOrNull suspends until a callback-style block
 * resumes its continuation or the timeout expires.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.io.InputStream

object JSUtils {

    fun loadJS(context: Context, fileName: String): String {
        var script = ""
        try {
            val ins: InputStream = context.assets.open("js/$fileName")
            // The buffer is sized from available() and filled by one read call; on IOException the
            // error is logged and an empty string is returned.
            val size: Int = ins.available()
            val buffer = ByteArray(size)
            ins.read(buffer)
            ins.close()
            script = String(buffer)
        } catch (e: IOException) {
            YCrashManager.logHandledException(e)
        }
        return script
    }

    @Suppress("TooGenericExceptionCaught")
    suspend inline fun <T> suspendCoroutineWithTimeoutOrNull(
        timeoutInMs: Long = 1000L,
        noinline block: (Continuation<T>) -> Unit
    ): T? {
        var result: T? = null
        // If the block throws or does not resume within timeoutInMs, the exception is logged,
        // result stays null, and the caller sees no exception.
        withTimeoutOrNull(timeoutInMs) {
            try {
                result = suspendCancellableCoroutine(block)
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                e.printStackTrace()
            }
        }
        return result
    }
}
