/*
 * A single shared marker for the loading row, of type LOAD. It reports the same item and the same
 * content for any item it is compared with, so DiffUtil keeps its row in place without rebinding
 * it.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata

import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultListAdapter

object SearchResultAdapterLoadingItem : SearchResultAdapterItem() {
    override fun type(): SearchResultListAdapter.Type {
        return SearchResultListAdapter.Type.LOAD
    }

    override fun isSameContent(other: SearchResultAdapterItem): Boolean {
        return true
    }

    override fun isSameItem(other: SearchResultAdapterItem): Boolean {
        return true
    }
}
