/*
 * Converts bookmark types to and from the lowercase names used in query parameters. Locale.US
 * keeps the case mapping the same whatever the device locale is.
 */
@file:JvmName("BookmarkTypeKt")

package com.yahoo.mobile.client.android.abu.curation.bookmark.utils

import java.util.Locale

private val bookmarkTypesOfMediaContent = setOf(
    BookmarkType.ARTICLE,
    BookmarkType.VIDEO,
    BookmarkType.SLIDESHOW
)

fun BookmarkType.toQueryParam(): String {
    return this.name.lowercase(Locale.US)
}

fun Set<BookmarkType>.toQueryParam(): String {
    return this.joinToString(",") {
        it.toQueryParam()
    }
}

fun getBookmarkTypesOfMediaContent(): Set<BookmarkType> {
    return bookmarkTypesOfMediaContent
}

/**
 * The match ignores case, so "video" gives VIDEO, and a name that matches no type gives null.
 */
fun String.toBookmarkType(): BookmarkType? {
    val type = this.uppercase(Locale.US)
    for (value in BookmarkType.values()) {
        if (value.name == type) {
            return value
        }
    }
    return null
}
