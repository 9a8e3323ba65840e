package com.yahoo.mobile.client.android.abu.common.article

/**
 * A list item that can be opened in the news article pager.
 */
interface NewsArticlePagerSupportedData {
    val articleUUID: String?
    val articleTitle: String?
    val isVideo: Boolean

    /**
     * Only items with an article UUID can be shown in the pager.
     */
    fun isValidForNewsArticlePager(): Boolean = !articleUUID.isNullOrEmpty()
}
