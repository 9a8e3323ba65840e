package com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata

import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultListAdapter

/**
 * The sort chooser row at the top of the results; one shared instance that never changes.
 */
object SearchResultAdapterSortItem : SearchResultAdapterItem() {
    override fun type(): SearchResultListAdapter.Type = SearchResultListAdapter.Type.SORT

    override fun isSameItem(other: SearchResultAdapterItem): Boolean = true

    override fun isSameContent(other: SearchResultAdapterItem): Boolean = true
}
