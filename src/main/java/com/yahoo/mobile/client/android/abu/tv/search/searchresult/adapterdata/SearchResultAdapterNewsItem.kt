/*
 * Wraps one news search result as a list row. The row keeps its identity through the content id,
 * and needs a rebind whenever the wrapped content differs.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata

import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultListAdapter

/**
 * A story or video found by a news search.
 */
data class SearchResultAdapterNewsItem(
    val item: StreamContent
) : SearchResultAdapterItem() {
    override fun type(): SearchResultListAdapter.Type = SearchResultListAdapter.Type.SEARCH_NEWS

    /**
     * A row of another kind casts to null, so its id compares as null.
     */
    override fun isSameItem(other: SearchResultAdapterItem): Boolean =
        item.id == (other as? SearchResultAdapterNewsItem)?.item?.id

    override fun isSameContent(other: SearchResultAdapterItem): Boolean = this == other
}
