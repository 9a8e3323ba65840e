/*
 * Default MySaveRepository, which passes each page request straight to BookmarkRepository without
 * changing the arguments or the result.
 */
package com.yahoo.mobile.client.android.newsabu.mysave

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType

internal class MySaveRepositoryImpl : MySaveRepository {

    override suspend fun getBookmarkList(
        offset: Int,
        count: Int,
        types: Set<BookmarkType>
    ): MySave {
        // Offset, count and types go through unchanged.
        return BookmarkRepository.getBookmarkList(offset, count, types)
    }
}
