/*
 * Bridges RxJava Single sources into coroutines. await suspends until the source emits, then
 * resumes with the value or throws the error. Cancelling the coroutine disposes the subscription.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T : Any> SingleSource<T>.await(): T {
    return suspendCancellableCoroutine { cont ->
        subscribe(object : SingleObserver<T> {
            override fun onSuccess(t: T) {
                cont.resume(t)
            }

            override fun onError(error: Throwable) {
                cont.resumeWithException(error)
            }

            override fun onSubscribe(d: Disposable) {
                // This is registered in onSubscribe, where the Disposable first becomes available,
                // so a later cancellation can dispose the upstream subscription.
                cont.disposeOnCancellation(d)
            }
        })
    }
}

fun CancellableContinuation<*>.disposeOnCancellation(d: Disposable) =
    this.invokeOnCancellation { d.dispose() }
