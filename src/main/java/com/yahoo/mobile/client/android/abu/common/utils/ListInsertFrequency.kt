package com.yahoo.mobile.client.android.abu.common.utils

import androidx.annotation.IntRange

/**
 * @param first: represents when will the first item be inserted. It is the [Nth] position of items,
 *      where N := first, as the position of items starts at zero.
 * @param freq: if [freq] <= 0, illegal argument exception would be thrown.
 */

class ListInsertFrequency(@IntRange(from = 1) val first: Int, @IntRange(from = 1) val freq: Int) {
    /**
     * Zero-based position of the first inserted item, e.g. first = 1 gives start = 0.
     */
    val start: Int
    init {
        if (first <= 0 || freq <= 0) {
            throw IllegalArgumentException("Illegal Frequency")
        }
        start = first - 1
    }

    fun <T> createListWithItemInsert(
        srcStartIndex: Int,
        src: List<T>,
        shouldCopy: (T) -> Boolean,
        canInsertAtEnd: Boolean = false,
        getInsertItem: (Int) -> T?,
        shouldBeSkipped: (T) -> Boolean = { false }
    ): List<T> {
        val result = mutableListOf<T>()

        // Counts copied items only, continuing from srcStartIndex so the cadence carries over
        // between calls.
        var index = srcStartIndex
        src.forEachIndexed { i, t ->
            if (shouldCopy(t)) {
                // insert the first item
                if (index == 0 && start == 0) {
                    // An item goes before the very first element only when counting starts at 0
                    // and start is 0.
                    getInsertItem(index)?.let { result.add(it) }
                }
                result.add(t)
                // skip inserting item after current item if next item in list has to be skipped
                if (src.getOrNull(i + 1)?.let(shouldBeSkipped) == true) {
                  // Returning here also skips index++, so this item does not advance the cadence.
                  return@forEachIndexed
                }
                when {
                    index == start - 1 -> getInsertItem(index)?.let { result.add(it) }
                    // With first = 3 and freq = 2 (start = 2), inserts follow indices 1, 3 and 5,
                    // landing at result positions 2, 5 and 8.
                    index >= start && (index - start + 1) % freq == 0 -> {
                        // i is the source position, so the last source element gets a trailing
                        // insert only when canInsertAtEnd is set; the start - 1 branch above
                        // ignores this flag.
                        if (i != src.lastIndex || canInsertAtEnd) {
                            getInsertItem(index)?.let {
                                result.add(it)
                            }
                        }
                    }
                    else -> { /* no-ops */ }
                }
                index++
            }
        }

        return result
    }
}
