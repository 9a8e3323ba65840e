/*
 * Inserts with the index clamped: below 0 prepends, beyond size appends.
 */
package com.valsatec.android.module.relatedstories.extensions

fun<T> MutableList<T>.safeAdd(index: Int, t: T) {
    when {
        index < 0 -> add(0, t)
        index > size -> add(size, t)
        else -> add(index, t)
    }
}
