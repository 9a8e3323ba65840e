/*
 * Wraps a saved entry for the adapter and exposes its UUID, title and video flag to the article
 * pager. isSaved is the only mutable field and starts true.
 */
package com.yahoo.mobile.client.android.newsabu.mysave.adapter

import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType

data class MySaveAdapterItem(
        val item: MySave.Item
) : NewsArticlePagerSupportedData {
        val uuid = item.uuid
        val title = item.title
        val link = item.url
        val contentType = item.type
        /**
         * Uses the 100x100 rendition's URL if present, otherwise the original URL; null without a
         * thumbnail.
         */
        val thumbnailUrl = item.thumbnail?.run { resolutionMap["100x100"]?.url ?: originalUrl }
        val publisher = when (item) {
                is MySave.Item.BookmarkContentItem -> item.provider
                is MySave.Item.CompactedBookmarkGeneralItem -> ""
        }
        override val articleUUID = item.uuid
        override val isVideo = item.type == BookmarkType.VIDEO
        override val articleTitle = title
        var isSaved = true
}
