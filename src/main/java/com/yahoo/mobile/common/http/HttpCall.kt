/*
 * Turns an OkHttp Call into suspending functions; both public extensions share awaitResponse,
 * which enqueues the call and resumes the coroutine from its callback.
 */
package com.yahoo.mobile.common.http

import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.awaitResult(): String {
    return awaitResponse { response ->
        val body = response.takeIf { it.isSuccessful }?.body
        // Non-2xx codes throw HttpError carrying the error body, so a 404 reaches the caller as
        // HttpError(404, body).
        body?.string() ?: throw HttpError(response.code, response.body?.string())
    }
}

/**
 * Suspends until the call finishes and returns its response whatever the status; network failures
 * throw the IOException.
 */
suspend fun Call.awaitRawResult(): Response = awaitResponse { it }

private suspend fun <T> Call.awaitResponse(read: (Response) -> T): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            try {
                // Cancelling an in-flight call makes OkHttp report onFailure; anything thrown here
                // is swallowed so the cancellation handler itself cannot fail.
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
                // runCatching moves any exception from read, including HttpError, into the
                // suspended caller instead of the OkHttp callback thread.
                continuation.resumeWith(runCatching { read(response) })
            }
        })
    }
}
