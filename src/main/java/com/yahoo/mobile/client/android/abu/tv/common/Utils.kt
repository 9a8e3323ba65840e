/*
 * Maps a content type string to a bookmark type, checking TV entity type names case-insensitively
 * first and falling back to the general toBookmarkType conversion when none matches.
 */
package com.yahoo.mobile.client.android.abu.tv.common

import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.toBookmarkType
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import java.util.Locale

fun String.bookmarkType(): BookmarkType? {
    val upperCaseType = this.uppercase(Locale.US)
    // The receiver is uppercased and then lowercased inside convertTvEntityType, so "Story" or
    // "STORY" both become "story" and map to ARTICLE; only an unmatched type reaches
    // toBookmarkType, which gets the original casing.
    return upperCaseType.convertTvEntityType() ?: this.toBookmarkType()
}

private fun String?.convertTvEntityType(): BookmarkType? {
    if (isNullOrEmpty()) {
        return null
    }

    return when (this.lowercase()) {
        "story" -> BookmarkType.ARTICLE
        "slideshow" -> BookmarkType.SLIDESHOW
        "cavideo", "videos", "lives", Video.VideoType.CAVIDEO.fieldValue -> BookmarkType.VIDEO
        else -> null
    }
}
