/*
 * Reusable RxJava 3 transformers, applied with compose(). Three of them only move the subscription
 * work onto one scheduler and the delivery of results onto another, one each for Single,
 * Observable and Completable. The fourth adds retries through retryWhen.
 */
package com.yahoo.canvass.stream.utils.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer

/**
 * These transformers only switch threads (subscribe on [subscribeOn], observe on [observeOn]), so one
 * instance serves every item type.
 */
class AsyncObserveMainSingleTransformer(private val subscribeOn: Scheduler, private val observeOn: Scheduler) :
    SingleTransformer<Any, Any> {
    /**
     * subscribeOn decides where the upstream subscribes and does its work. observeOn then hands
     * every item and terminal event to its own scheduler, whatever thread produced them.
     */
    override fun apply(upstream: Single<Any>): SingleSource<Any> = upstream.subscribeOn(subscribeOn).observeOn(observeOn)
}

class AsyncObserveMainObservableTransformer(private val subscribeOn: Scheduler, private val observeOn: Scheduler) :
    ObservableTransformer<Any, Any> {
    override fun apply(upstream: Observable<Any>): ObservableSource<Any> = upstream.subscribeOn(subscribeOn).observeOn(observeOn)
}

class AsyncObserveMainCompletableTransformer(private val subscribeOn: Scheduler, private val observeOn: Scheduler) :
    CompletableTransformer {
    override fun apply(upstream: Completable): CompletableSource = upstream.subscribeOn(subscribeOn).observeOn(observeOn)
}

/**
 * Retries upstream errors with growing delays, see [ExponentialRetryFunction].
 */
class ExponentialRetryTransformer<T : Any>(private val retryLimit: Int, private val initialDelay: Int) : ObservableTransformer<T, T> {
    /**
     * retryWhen resubscribes to upstream each time the handler's Observable emits. It ends with an
     * error once that Observable signals one.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.retryWhen(ExponentialRetryFunction(retryLimit, initialDelay))
}
