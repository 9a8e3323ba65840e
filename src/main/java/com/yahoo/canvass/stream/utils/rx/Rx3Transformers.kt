package com.yahoo.canvass.stream.utils.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executor
import kotlin.jvm.JvmStatic

/**
 * Convenience transformers encapsulating standard schedulers.
 */
object Rx3Transformers {

    /**
     * Observable transformer that subscribes on the executor and observes on main thread.
     */
    lateinit var asyncObservableTransformer: AsyncObserveMainObservableTransformer

    /**
     * Single transformer that subscribes on the executor and observes on main thread.
     */
    private lateinit var asyncSingleTransformer: AsyncObserveMainSingleTransformer

    /**
     * Completable transformer that subscribes on the executor and observes on main thread.
     */
    private lateinit var asyncCompletableTransformer: AsyncObserveMainCompletableTransformer

    /**
     * Observable transformer that subscribes on main thread and observes on main thread.
     */
    val mainObservableTransformer: AsyncObserveMainObservableTransformer =
        AsyncObserveMainObservableTransformer(AndroidSchedulers.mainThread(),
            AndroidSchedulers.mainThread())

    /**
     * Setting a non-null executor rebuilds all three async transformers so they share it. A null
     * value clears the executor but leaves the transformers from the last non-null executor in
     * place.
     */
    @JvmStatic
    var executor: Executor? = null
        set(value) {
            field = value
            field?.let {
                // These lateinit fields are only assigned here, so reading them before the first
                // non-null executor throws UninitializedPropertyAccessException.
                asyncSingleTransformer = AsyncObserveMainSingleTransformer(Schedulers.from(it),
                    AndroidSchedulers.mainThread())
                asyncObservableTransformer = AsyncObserveMainObservableTransformer(Schedulers.from(it),
                    AndroidSchedulers.mainThread())
                asyncCompletableTransformer = AsyncObserveMainCompletableTransformer(Schedulers.from(it),
                    AndroidSchedulers.mainThread())
            }
        }

    /**
     * With the defaults, up to 3 retries are made, starting from an initial delay of 2.
     */
    @JvmStatic
    fun <T : Any> applyExponentialRetryObservable(
        retryLimit: Int = Rx2Transformers.DEFAULT_RETRIES_LIMIT,
        initialDelay: Int = Rx2Transformers.DEFAULT_INITIAL_DELAY_IN_S
    ): ObservableTransformer<T, T> {
        return ExponentialRetryTransformer(retryLimit, initialDelay)
    }

    /**
     * Returns the completable transformer that subscribes to the given completable on
     * the [executor] and observes the response on the [AndroidSchedulers.mainThread].
     */
    @JvmStatic
    fun applySchedulersSubscribeOnAsyncObserveOnMainCompletable(): CompletableTransformer {
        // Guards the lateinit read below, turning an uninitialized access into an
        // IllegalStateException with a clear message.
        checkNotNull(executor) {
            "Must call setExecutor(executor) before invoking " +
                    "applySchedulersSubscribeOnAsyncObserveOnMainCompletable()"
        }
        return asyncCompletableTransformer
    }

    /**
     * Returns the observable transformer that subscribes to the given observable on
     * the [executor] and observes the response on the [AndroidSchedulers.mainThread].
     */
    @JvmStatic
    fun <T : Any> applySchedulersSubscribeOnAsyncObserveOnMainObservable(): ObservableTransformer<T, T> {
        // Same guard as the completable variant. The returned instance is shared across all
        // element types T.
        checkNotNull(executor) {
            "Must call setExecutor(executor) before invoking " +
                    "applySchedulersSubscribeOnAsyncObserveOnMainObservable()"
        }
        return asyncObservableTransformer as ObservableTransformer<T, T>
    }

    /**
     * Returns the single transformer that subscribes to the given single on
     * the [executor] and observes the response on the [AndroidSchedulers.mainThread].
     */
    @JvmStatic
    fun <T : Any> applySchedulersSubscribeOnAsyncObserveOnMainSingle(): SingleTransformer<T, T> {
        // Same guard as the completable variant. The returned instance is shared across all
        // element types T.
        checkNotNull(executor) {
            "Must call setExecutor(executor) before invoking " +
                    "applySchedulersSubscribeOnAsyncObserveOnMainSingle()"
        }
        return asyncSingleTransformer as SingleTransformer<T, T>
    }


    /**
     * Fails with IllegalStateException while executor is null, like the async variants, although
     * the transformer it returns is built eagerly from the main thread alone.
     */
    @JvmStatic
    fun <T : Any> applySchedulersSubscribeOnMainObserveOnMainObservable(): ObservableTransformer<T, T> {
        checkNotNull(executor) {
            "Must call setExecutor(executor) before invoking " +
                    "applySchedulersSubscribeOnMainObserveOnMainObservable()"
        }
        return mainObservableTransformer as ObservableTransformer<T, T>;
    }


}
