package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent

/**
 * The bookmark type a card saves its content as: videos and slideshows as themselves, everything
 * else as an article.
 */
internal fun StreamContent.ContentType.toBookmarkType(): BookmarkType = when (this) {
    StreamContent.ContentType.VIDEO -> BookmarkType.VIDEO
    StreamContent.ContentType.SLIDESHOW -> BookmarkType.SLIDESHOW
    else -> BookmarkType.ARTICLE
}

/**
 * Hands a card's bookmark button results to the card's listener.
 */
internal fun NewsCommonCardListener.asBookmarkButtonEventListener(): BookmarkButton.EventListener =
    object : BookmarkButton.EventListener {
        override fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState) {
            this@asBookmarkButtonEventListener.onBookmarkButtonClick(id, isUpdatedSuccess, latestState)
        }
    }
