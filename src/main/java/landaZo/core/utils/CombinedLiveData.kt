/*
 * Merges two LiveData sources into one. Whenever either source emits, its value is cached and the
 * combiner reruns on both cached values. The other value stays null until its own source first
 * emits.
 */
package landaZo.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class CombinedLiveData<T : Any, K : Any, S : Any>(
    source1: LiveData<T>,
    source2: LiveData<K>,
    private val combiner: (T?, K?) -> S) : MediatorLiveData<S>() {

    private var firstValue: T? = null
    private var secondValue: K? = null


    init {
        super.addSource(source1) {
            firstValue = it
            value = combiner(firstValue, secondValue)
        }
        super.addSource(source2) {
            secondValue = it
            value = combiner(firstValue, secondValue)
        }
    }

    /**
     * The two sources are fixed at construction through super.addSource, so adding or removing any
     * source afterward throws.
     */
    override fun <S : Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        throw UnsupportedOperationException()
    }

    override fun <S : Any?> removeSource(toRemote: LiveData<S>) {
        throw UnsupportedOperationException()
    }
}
