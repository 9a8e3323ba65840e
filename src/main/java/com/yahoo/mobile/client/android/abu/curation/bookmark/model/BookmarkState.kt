package com.yahoo.mobile.client.android.abu.curation.bookmark.model

/**
 * Whether an item is in the user's saved list; UNKNOWN until the server or the local table says.
 */
enum class BookmarkState {
    STATE_SAVED,
    STATE_UNSAVED,
    STATE_UNKNOWN,
}
