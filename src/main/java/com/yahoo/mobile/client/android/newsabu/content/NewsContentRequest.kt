package com.yahoo.mobile.client.android.newsabu.content

import android.os.Parcelable

/**
 * What NewsContentActivity was asked to show: one story by uuid ([UuidRequest]) or by URL
 * ([UrlRequest]), or a pager of stories ([PagerRequest]).
 */
sealed class NewsContentRequest(open val isVideo: Boolean) : Parcelable {
    /**
     * The uuid of the story to show first; null when only a URL is known.
     */
    abstract val uuid: String?
}
