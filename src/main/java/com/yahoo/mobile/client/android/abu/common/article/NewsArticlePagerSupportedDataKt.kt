@file:JvmName("NewsArticlePagerSupportedDataKt")

package com.yahoo.mobile.client.android.abu.common.article

/**
 * Creates [NewsArticlePagerLaunchInfo] for launching the news article pager to show a reading
 * list from the items of [list].
 *
 * The value of the article UUIDs is filtered from the passed in list and represented by the
 * [NewsArticlePagerSupportedData.articleUUID] of each valid item.
 *
 * @param clicked The object which triggers the opening of the pager. It must also
 *   appear in the passed in list, otherwise it cannot be found and null is returned.
 * @param list Items of any type. Non [NewsArticlePagerSupportedData] items are filtered out.
 * @param ntkItemRange The range of the NTK items in the list.
 *
 * @return An instance of [NewsArticlePagerLaunchInfo]. Null if [clicked] is not valid for the
 *   pager, if the passed in list is empty, or if [clicked] cannot be found in the list.
 */
fun createNewsArticlePagerLaunchInfo(
    clicked: NewsArticlePagerSupportedData,
    list: Iterable<*>,
    loaderRegistryKey: NewsArticlePagerLoaderRegistryKey,
    ntkItemRange: IntRange = IntRange.EMPTY
): NewsArticlePagerLaunchInfo? {
    if (!clicked.isValidForNewsArticlePager()) {
        return null
    }

    // The sequence is lazy. indexOf and the later map each walk the list again, so the list must
    // not change in between or index may not line up with articleUUIDs.
    val sequence = list.toValidNewsArticlePagerSupportedDataSeq()
    // The index is counted among valid items only, so it is a position in articleUUIDs, not in
    // list. For example, with list [invalid, "x", B, C] and clicked C, index is 1.
    val index = sequence.indexOf(clicked)

    if (index == -1) {
        // What's clicked cannot be found in the list.
        return null
    }

    // This throws IllegalArgumentException if an item that passed the validity filter still has a
    // null articleUUID.
    val articleUUIDs = sequence
        .map { requireNotNull(it.articleUUID) }
        .toList()

    return NewsArticlePagerLaunchInfo(
        articleUUIDs,
        index,
        clicked.isVideo,
        loaderRegistryKey,
        ntkItemRange
    )
}

/**
 * Filters the [Iterable] and only keeps objects that are valid for the news article pager, and
 * converts the result to a new [Sequence].
 */
fun Iterable<*>.toValidNewsArticlePagerSupportedDataSeq(): Sequence<NewsArticlePagerSupportedData> {
    return this.asSequence()
        .filterIsInstance<NewsArticlePagerSupportedData>()
        .filter(NewsArticlePagerSupportedData::isValidForNewsArticlePager)
}

/**
 * Filters the [Iterable] and only keeps objects that are valid for the news article pager, and
 * returns the article UUIDs. The returned article UUIDs are represented as a [Sequence].
 */
fun Iterable<*>.toValidNewsArticleUUIDs(): Sequence<String> {
    // This is lazy, so a null articleUUID throws only when the sequence is iterated.
    return toValidNewsArticlePagerSupportedDataSeq()
        .map { requireNotNull(it.articleUUID) }
}
