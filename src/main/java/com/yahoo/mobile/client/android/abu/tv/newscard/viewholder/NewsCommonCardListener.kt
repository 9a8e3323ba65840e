package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState

/**
 * Events every news card reports, whatever its style.
 */
interface NewsCommonCardListener {
    /**
     * The card's bookmark button was used on item [id]: whether the server took the change, and
     * the item's state now.
     */
    fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState)
}
