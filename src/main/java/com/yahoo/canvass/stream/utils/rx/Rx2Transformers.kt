/*
 * RxJava 2 transformers that run upstream work on one scheduler and deliver results on another,
 * plus a retry with exponential backoff. Assigning a non-null executor builds three cached async
 * transformers that subscribe on a scheduler wrapping that executor and observe on the Android
 * main thread. The matching accessors check that the executor is set, then return the cached
 * instance cast to the caller's type. The executor must therefore be assigned before any async
 * accessor is called, or checkNotNull throws IllegalStateException.
 */
package com.yahoo.canvass.stream.utils.rx

import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object Rx2Transformers {

    const val DEFAULT_RETRIES_LIMIT = 3
    const val DEFAULT_INITIAL_DELAY_IN_S = 2
    /**
     * Assigned only by the executor setter; the accessors' executor check guards reads before that
     * assignment.
     */
    lateinit private var SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE: SingleTransformer<*, *>
    lateinit private var SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE: ObservableTransformer<*, *>
    lateinit private var SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE: CompletableTransformer
    /**
     * Built eagerly when the object is initialised, so it depends only on the main-thread
     * scheduler and not on executor.
     */
    private val SCHEDULERS_TRANSFORMER_SUBSCRIBE_MAIN_OBSERVE_MAIN_OBSERVABLE: ObservableTransformer<*, *> = applySchedulersObservable<Any>(AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread())

    @JvmStatic
    var executor: Executor? = null
        set(e) {
            // Assigning again rebuilds the cached transformers; instances handed out earlier keep
            // the previous executor's scheduler.
            field = e
            // A null assignment clears the field but leaves any previously built transformers in
            // place.
            if (e != null) {
                SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE = applySchedulersSingle<Any>(Schedulers.from(e), AndroidSchedulers.mainThread())
                SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE = applySchedulersObservable<Any>(Schedulers.from(e), AndroidSchedulers.mainThread())
                SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE = applySchedulersCompletable(Schedulers.from(e), AndroidSchedulers.mainThread())
            }
        }

    /**
     * Retries the upstream up to [retryLimit] times, waiting initialDelay^attempt seconds
     * before each attempt. An [UnknownHostException] is not retried.
     */
    @JvmStatic
    fun <T> applyExponentialRetryObservable(retryLimit: Int = DEFAULT_RETRIES_LIMIT, initialDelay: Int = DEFAULT_INITIAL_DELAY_IN_S): ObservableTransformer<T, T> {
        // Trace with defaults (limit 3, base 2): errors pair with 1..4, wait 2s, 4s and 8s, then
        // the fourth error is rethrown.
        return ObservableTransformer { upstream ->
            return@ObservableTransformer upstream.retryWhen { errors ->
                errors.zipWith(Observable.range(1, retryLimit + 1),
                        BiFunction<Throwable, Int, Int> { error, retries ->
                            if (error is UnknownHostException) {
                                // Throwing inside the zip function ends the retry stream with this
                                // error, so retryWhen passes it downstream without resubscribing.
                                throw error
                            }
                            else if (retries > retryLimit) {
                                // With retryLimit 0 the range is just 1, so the first error
                                // reaches this branch and nothing is retried.
                                throw error
                            }
                            else {
                                // The emitted count becomes the exponent for the following timer,
                                // so delays grow as powers of initialDelay.
                                return@BiFunction retries
                            }
                        })
                        .flatMap { retryCount -> Observable.timer(initialDelay.toDouble().pow(retryCount.toDouble()).toLong(), TimeUnit.SECONDS) }
            }
        }
    }

    @JvmStatic
    fun applySchedulersCompletable(subscribeOn: Scheduler, observeOn: Scheduler): CompletableTransformer {
        // Upstream work runs on subscribeOn, and results are delivered on observeOn.
        return CompletableTransformer { upstream -> return@CompletableTransformer upstream.subscribeOn(subscribeOn).observeOn(observeOn) }
    }

    @JvmStatic
    fun <T> applySchedulersObservable(subscribeOn: Scheduler, observeOn: Scheduler): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream -> return@ObservableTransformer upstream.subscribeOn(subscribeOn).observeOn(observeOn) }
    }

    @JvmStatic
    fun <T> applySchedulersSingle(subscribeOn: Scheduler, observeOn: Scheduler): SingleTransformer<T, T> {
        return SingleTransformer { upstream -> return@SingleTransformer upstream.subscribeOn(subscribeOn).observeOn(observeOn) }
    }

    @JvmStatic
    fun applySchedulersSubscribeOnAsyncObserveOnMainCompletable(): CompletableTransformer {
        checkNotNull(executor, { "Must call setExecutor(executor) before invoking " + "applySchedulersSubscribeOnAsyncObserveOnMainCompletable()" })
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_COMPLETABLE
    }

    @JvmStatic
    fun <T> applySchedulersSubscribeOnAsyncObserveOnMainObservable(): ObservableTransformer<T, T> {
        checkNotNull(executor, { "Must call setExecutor(executor) before invoking " + "applySchedulersSubscribeOnAsyncObserveOnMainObservable()" })
        // The cast is unchecked; it holds because the transformer only changes schedulers and
        // never inspects the items.
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE as ObservableTransformer<T, T>
    }

    @JvmStatic
    fun <T> applySchedulersSubscribeOnAsyncObserveOnMainSingle(): SingleTransformer<T, T> {
        checkNotNull(executor, { "Must call setExecutor(executor) before invoking " + "applySchedulersSubscribeOnAsyncObserveOnMainSingle()" })
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE as SingleTransformer<T, T>
    }

    @JvmStatic
    fun <T> applySchedulersSubscribeOnMainObserveOnMainObservable(): ObservableTransformer<T, T> {
        checkNotNull(executor, { "Must call setExecutor(executor) before invoking " + "applySchedulersSubscribeOnMainObserveOnMainObservable()" })
        // Subscribes and observes on the Android main thread.
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_MAIN_OBSERVE_MAIN_OBSERVABLE as ObservableTransformer<T, T>
    }

}
