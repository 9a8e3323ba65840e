/*
 * Serves as a retryWhen handler. Each upstream error is paired with an attempt number, and the
 * pairs become retry signals through the zipper and flat-mapper.
 */
package com.yahoo.canvass.stream.utils.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class ExponentialRetryFunction(val retryLimit: Int, val initialDelay: Int) :
    Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(errors: Observable<Throwable>): ObservableSource<*> =
        errors.zipWith(
            Observable.range(1, retryLimit + 1),
            RetryDelayZipper(retryLimit)
        )
            .flatMap(RetryDelayFlatMapper(initialDelay))
}
