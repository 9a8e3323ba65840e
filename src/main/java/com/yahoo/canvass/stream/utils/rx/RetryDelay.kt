package com.yahoo.canvass.stream.utils.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Passes the attempt number on; a missing host, or an attempt past [retryLimit], rethrows the error.
 */
class RetryDelayZipper(val retryLimit: Int) : BiFunction<Throwable, Int, Int> {
    override fun apply(error: Throwable, retries: Int): Int {
        if (error is UnknownHostException || retries > retryLimit) throw error
        return retries
    }
}

/**
 * Waits initialDelay^attempt seconds before the next attempt.
 */
class RetryDelayFlatMapper(val initialDelay: Int) : Function<Int, ObservableSource<Long>> {
    override fun apply(retryCount: Int): ObservableSource<Long> =
        Observable.timer(initialDelay.toDouble().pow(retryCount.toDouble()).toLong(), TimeUnit.SECONDS)
}
