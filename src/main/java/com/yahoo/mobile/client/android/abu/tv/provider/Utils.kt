/*
 * Inserts ad items into a mutable list between the first item matching one predicate and the last
 * item matching another. insertAdsIntoList finds those bounds and hands them to
 * insertYMAdItemToSublist, which computes evenly spaced positions and inserts whatever items the
 * supplier returns for them. A missing bound or a range that is too short leaves the list
 * unchanged.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

/**
 * Default number of content items left between two inserted ads.
 */
const val STREAM_YMAD_FREQUENCY = 3
/**
 * Default offset, from the start bound, of the first ad.
 */
const val STREAM_YMAD_START_INDEX = 1

internal fun <T> MutableList<T>.insertAdsIntoList(
    getInsertItem: (Int) -> T?,
    startIndexPredicate: (T) -> Boolean,
    endIndexPredicate: (T) -> Boolean,
    adInsertStartIndex: Int = STREAM_YMAD_START_INDEX
) {
    val iterator = iterator()
    // Stays -1 when no item matches, which later stops the insertion.
    var startIndexToInsertAd = -1
    var index = 0
    while (iterator.hasNext()) {
        if (startIndexPredicate.invoke(iterator.next())) {
            startIndexToInsertAd = index
            break
        } else {
            index++
        }
    }
    // Scans backward from the end, so the last matching item wins.
    val iteratorFromLast = listIterator(size)
    var endIndexToInsertAd = -1
    while (iteratorFromLast.hasPrevious()) {
        if (endIndexPredicate.invoke(iteratorFromLast.previous())) {
            // After previous(), nextIndex() is the index of the element just returned.
            endIndexToInsertAd = iteratorFromLast.nextIndex()
            break
        }
    }
    insertYMAdItemToSublist(
        startIndexToInsertAd,
        endIndexToInsertAd,
        { getInsertItem.invoke(it) },
        adInsertStartIndex
    )
}

internal fun <T> MutableList<T>.insertYMAdItemToSublist(
    startIndexToInsertAd: Int,
    endIndexToInsertAd: Int,
    getInsertItem: (Int) -> T?,
    adInsertStartIndex: Int = STREAM_YMAD_START_INDEX,
    adInsertFrequency: Int = STREAM_YMAD_FREQUENCY,
) {
    // Either bound left at -1 or outside the list ends the call with no change.
    if (startIndexToInsertAd !in 0 until size) {
        return
    }
    if (endIndexToInsertAd !in 0 until size) {
        return
    }
    // lastIndex is the count of items in the inclusive range; if it is below adInsertStartIndex +
    // 1, for example 1 item with offset 1, nothing is inserted.
    val lastIndex = endIndexToInsertAd - startIndexToInsertAd + 1
    (lastIndex - (adInsertStartIndex+1)).let { insertAdsLastIndex ->
        if (insertAdsLastIndex < 0) null else insertAdsLastIndex
    } ?: return
    // Example: start 0, end 9, offset 1, frequency 3 gives lastIndex 10, (10 - 2) / 3 + 1 = 3 ads
    // at 1, 5 and 9; the stride is frequency + 1 because each ascending insert shifts later items
    // by one, leaving three originals between ads.
    val insertTimes = (lastIndex - (adInsertStartIndex+1)) / adInsertFrequency + 1

    ((0 until insertTimes).map { i ->
        ((adInsertFrequency + 1) * i) + (startIndexToInsertAd + adInsertStartIndex)
    }).forEach {
        // A null from the supplier skips that position, and later positions are not recomputed.
        getInsertItem(it)?.let { insertItem ->
            add(it, insertItem)
        }
    }
}
