package com.yahoo.mobile.client.android.newsabu.mysave.adapter

import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState

/**
 * Hands the bookmark button's clicks of a saved item on to the list's adapter listener.
 */
class BookmarkButtonEventListener(
    private val listener: MySaveListAdapter.OnAdapterEventListener
) : BookmarkButton.EventListener {
    override fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState) {
        listener.onBookmarkButtonClick(id, isUpdatedSuccess, latestState)
    }
}
