/*
 * Queued task that runs one of three actions picked by an integer kind, holding a subject and two
 * untyped arguments. The event constructor fixes kind 0, which tells every event logging listener
 * about a direct event. The general constructor takes any kind: 1 reports a call failure to a
 * Retrofit callback, and every other value handles a batch span processor shutdown.
 */
package com.quatador.mobile.analytics

import com.quatador.mobile.platform.phoenix.core.AccountTaskRunnable

import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor

import retrofit2.Callback
import retrofit2.e_2

/**
 * Runnable for dispatch queue
 */
internal class DispatchRunnable : Runnable {

    private val kind: Int
    private val subject: Any
    private val firstArg: Any
    private val secondArg: Any

    /**
     * spaceId is stored as firstArg and params as secondArg, matching the casts read back in kind
     * 0.
     */
    constructor(eventName: String, params: Map<*, *>, spaceId: String) {
        this.kind = 0
        this.subject = eventName
        this.firstArg = spaceId
        this.secondArg = params
    }

    constructor (subject: Any, kind: Int, firstArg: Any, secondArg: Any) {
        this.kind = kind
        this.subject = subject
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    override fun run() {
        when (kind) {
            0 -> {
                val eventName = subject as String
                val params = secondArg as Map<*, *>
                val spaceId = firstArg as String

                Analytics.instance.eventLoggingListeners.forEach { listener ->
                    (listener as OAEventLoggingListener)
                            .didLogDirectEvent(eventName, params, spaceId)
                }
            }
            1 -> {
                val call = (subject as e_2.b_2.a).`this$0`
                val clb = firstArg as Callback<Any?>
                clb.onFailure(call, secondArg as Throwable)
            }
            else -> { // BatchSpanProcessor
                val processor = subject as BatchSpanProcessor.a_2
                val pendingResult = firstArg as CompletableResultCode
                val result = secondArg as CompletableResultCode
                // Clears the processor flag before shutting down. Then it hands the pending
                // result, the shutdown result and the final result to AccountTaskRunnable, which
                // whenComplete runs once the shutdown finishes.
                processor.m = false
                val flushResult = processor.d.shutdown()
                flushResult.whenComplete(AccountTaskRunnable(pendingResult, 1, flushResult, result))
            }
        }
    }
}
