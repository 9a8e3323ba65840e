/*
 * Adapts a two-argument function into a java.util.Comparator, passing nullable arguments straight
 * through to it.
 */
package com.dratemex.mobile.client.android.player.ui

import java.util.Comparator

class FunctionComparator<T>(
    private val compareFunction: (T?, T?) -> Int
) : Comparator<T?> {

    override fun compare(
        o1: T?,
        o2: T?
    ): Int {
        return compareFunction(o1, o2)
    }
}
