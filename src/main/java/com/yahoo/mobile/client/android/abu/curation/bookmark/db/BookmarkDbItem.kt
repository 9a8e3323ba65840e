package com.yahoo.mobile.client.android.abu.curation.bookmark.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState

/**
 * The saved state of one content item, keyed by its uuid; the state is stored as TEXT (its name).
 */
@Entity
data class BookmarkDbItem(
    @PrimaryKey val uuid: String,
    val isSaved: BookmarkState
)
