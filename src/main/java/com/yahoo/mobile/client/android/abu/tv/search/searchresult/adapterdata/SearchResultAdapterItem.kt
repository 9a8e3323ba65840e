package com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata

import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultListAdapter

/**
 * A row of the search result list. The adapter only compares rows of the same type, so
 * isSameItem may assume other is of the implementer's kind.
 */
abstract class SearchResultAdapterItem {
    abstract fun type(): SearchResultListAdapter.Type

    /** Same row (same identity), possibly with changed content. */
    abstract fun isSameItem(other: SearchResultAdapterItem): Boolean

    /** Same shown content, so the row needs no rebind. */
    abstract fun isSameContent(other: SearchResultAdapterItem): Boolean
}
