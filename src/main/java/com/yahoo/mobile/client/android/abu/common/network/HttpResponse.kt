package com.yahoo.mobile.client.android.abu.common.network

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * A finished response: its status, headers and body text (read once, here).
 */
class HttpResponse(response: Response) {
    val code: Int = response.code
    private val headers = response.headers
    private val body: String? = response.body?.use { it.string() }

    fun getBody(): String? = body

    fun getHeader(name: String): String? = headers[name]
}

/**
 * Suspends until the call finishes and returns its response whatever the status; network failures
 * throw the IOException.
 */
suspend fun Call.awaitRawResult(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation {
        try {
            cancel()
        } catch (t: Throwable) {
        }
    }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (continuation.isCancelled) return
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }
    })
}
