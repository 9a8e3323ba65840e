/*
 * Declares the suspend reads and writes, plus one observable read, for the per-item saved states
 * in BookmarkDbItem. Callers pick insertOrUpdate to create or replace a row, and updateSaveState
 * to change the state of a row that already exists.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState

/**
 * Access to the saved states kept on the device (implemented by BookmarkDbItemDao_Impl).
 */
@Dao
interface BookmarkDbItemDao {
    /**
     * A row whose uuid already exists is replaced as a whole. An empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<BookmarkDbItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(item: BookmarkDbItem)

    /**
     * Changes nothing when no row has this uuid, unlike insertOrUpdate, which would create the
     * row.
     */
    @Query("UPDATE BookmarkDbItem SET isSaved=:isSaved WHERE uuid=:uuid")
    suspend fun updateSaveState(uuid: String, isSaved: BookmarkState)

    /**
     * Null when the uuid has no row. The uuid is the primary key, so there is at most one match.
     */
    @Query("SELECT * FROM BookmarkDbItem WHERE uuid=:uuid")
    suspend fun get(uuid: String): BookmarkDbItem?

    @Query("SELECT * FROM BookmarkDbItem WHERE uuid=:uuid")
    fun getLiveData(uuid: String): LiveData<BookmarkDbItem?>

    @Query("DELETE FROM BookmarkDbItem")
    suspend fun deleteAll()
}
