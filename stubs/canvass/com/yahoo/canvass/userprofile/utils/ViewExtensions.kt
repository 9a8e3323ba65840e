// Stand-in for the Canvass comments SDK (not served by any registry): view and LiveData helpers of its user profile screens.
package com.yahoo.canvass.userprofile.utils

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun Boolean.toVisibleOrGone(): Int = if (this) View.VISIBLE else View.GONE

fun Boolean.toVisibleOrInvisible(): Int = if (this) View.VISIBLE else View.INVISIBLE

/** A LiveData of block(this value, other value), recomputed whenever either source emits. */
fun <A, B, R> LiveData<A>.combineWith(other: LiveData<B>, block: (A?, B?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { result.value = block(it, other.value) }
    result.addSource(other) { result.value = block(this.value, it) }
    return result
}
