package com.yahoo.mobile.client.android.abu.curation.bookmark.utils

/**
 * The kinds of content a bookmark can point at; sent lower case in the bookmark API's "types".
 */
enum class BookmarkType {
    ARTICLE,
    VIDEO,
    SLIDESHOW,
}
