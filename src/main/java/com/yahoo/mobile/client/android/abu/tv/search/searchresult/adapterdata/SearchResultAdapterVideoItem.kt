/*
 * Wraps one video search result as a list row. The row is identified by the video's uuid, and is
 * rebound whenever the wrapped video differs.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata

import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultListAdapter

/**
 * A video found by a video search.
 */
data class SearchResultAdapterVideoItem(
    val item: Video
) : SearchResultAdapterItem() {
    override fun type(): SearchResultListAdapter.Type = SearchResultListAdapter.Type.SEARCH_VIDEO

    /**
     * A row of another kind casts to null, so its uuid compares as null.
     */
    override fun isSameItem(other: SearchResultAdapterItem): Boolean =
        item.uuid == (other as? SearchResultAdapterVideoItem)?.item?.uuid

    override fun isSameContent(other: SearchResultAdapterItem): Boolean = this == other
}
