package com.yahoo.mobile.client.android.abu.curation.bookmark.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The device store of saved states (implemented by BookmarkDatabase_Impl).
 */
@Database(entities = [BookmarkDbItem::class], version = 1, exportSchema = false)
abstract class BookmarkDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDbItemDao
}
