package com.yahoo.mobile.client.android.newsabu.mysave.adapter

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave

/**
 * Items keep their source order, and the pagination numbers are copied unchanged.
 */
fun MySave.toMySaveAdapterData(): MySaveAdapterData<MySaveAdapterItem> {
    return MySaveAdapterData(
        pagination.run { Pagination(resultsTotal, offset, count) },
        items.map { MySaveAdapterItem(item = it) }
    )
}

/**
 * One page of the saved list for the adapter: its pagination and its items.
 */
data class MySaveAdapterData<T>(val pagination: Pagination, val itemList: List<T>)
