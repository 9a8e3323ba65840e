/*
 * A parcelable content request identified by URL, which never has a uuid.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.net.Uri

import kotlinx.parcelize.Parcelize

@Parcelize
class UrlRequest(val url: String, override val isVideo: Boolean) : NewsContentRequest(isVideo) {
    /**
     * For example "/news/foo-1.html" gives "foo-1"; the result is null when the URL has no path
     * segments.
     */
    fun getAlias() = Uri.parse(url).lastPathSegment?.replace(".html", "")

    override val uuid: String?
        get() = null
}
