package com.yahoo.mobile.client.android.newsabu.mysave

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType

/**
 * Abstracts fetching one page of saved items, starting at offset, for the requested count and
 * bookmark types.
 */
internal interface MySaveRepository {
    suspend fun getBookmarkList(
        offset: Int,
        count: Int,
        types: Set<BookmarkType>
    ): MySave
}
