/*
 * Reads and writes the FollowDbItem rows kept on the device, and every query matches on id
 * together with type. follow and unfollow change count, isFollowed and updateTime in place, and
 * leave the table alone when the row does not exist. The two @Transaction methods pair those
 * updates with a read of the earlier row, so a caller can put it back. Type and enum values are
 * stored as the text that FollowTypeConverter produces.
 */
package com.yahoo.mobile.client.android.abu.follow.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.yahoo.mobile.client.android.abu.follow.model.FollowType

/**
 * Access to the followed items kept on the device (implemented by FollowDbItemDao_Impl).
 */
@Dao
internal interface FollowDbItemDao {
    /**
     * A row that conflicts with an existing key is replaced as a whole. Passing no items writes
     * nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg item: FollowDbItem)

    /**
     * Matches the row by primary key and changes nothing when no such row exists.
     */
    @Update
    suspend fun update(item: FollowDbItem)

    /**
     * The count rises on every call, even for an item already followed. For example, count 2
     * becomes 3.
     */
    @Query("UPDATE FollowDbItem SET count=count+1, isFollowed=\"TRUE\", updateTime=:updateTime WHERE id=:itemId AND type=:type")
    suspend fun follow(itemId: String, type: FollowType, updateTime: Long)

    /**
     * MAX keeps the count at zero or above: 3 becomes 2, and 0 stays 0.
     */
    @Query("UPDATE FollowDbItem SET count=MAX(count-1, 0), isFollowed=\"FALSE\", updateTime=:updateTime WHERE id=:itemId AND type=:type")
    suspend fun unfollow(itemId: String, type: FollowType, updateTime: Long)

    /**
     * Sets only the display fields, leaving count, follow state and updateTime as they were.
     */
    @Query("UPDATE FollowDbItem SET displayName=:displayName, imageUrl=:imageUrl WHERE id=:itemId AND type=:type")
    suspend fun updateDisplayNameAndImage(itemId: String, type: FollowType, displayName: String, imageUrl: String?)

    @Query("DELETE FROM FollowDbItem")
    suspend fun deleteAll()

    /**
     * Room binds one placeholder per list element, each converted through FollowTypeConverter.
     */
    @Query("DELETE FROM FollowDbItem WHERE type in (:types)")
    suspend fun deleteTypes(types: List<FollowType>)

    /**
     * Follows the item and returns the row as it was before (null if there was none).
     */
    @Transaction
    suspend fun followAndGetPreviousState(itemId: String, type: FollowType, updateTime: Long): FollowDbItem? {
        // The row is read before the change, so the caller gets the old count and state. The
        // transaction keeps other writes out between the read and the update. Example: for a row
        // with count 1 and FALSE, this returns that row and leaves count 2 and TRUE in the table.
        val previous = get(itemId, type)
        follow(itemId, type, updateTime)
        return previous
    }

    /**
     * Unfollows the item and returns the row as it was before (null if there was none).
     */
    @Transaction
    suspend fun unfollowAndGetPreviousState(itemId: String, type: FollowType, updateTime: Long): FollowDbItem? {
        // Mirrors followAndGetPreviousState. For a row with count 2 and TRUE, this returns that
        // row and leaves count 1 and FALSE.
        val previous = get(itemId, type)
        unfollow(itemId, type, updateTime)
        return previous
    }

    @Query("SELECT * FROM FollowDbItem WHERE id=:itemId AND type=:type")
    suspend fun get(itemId: String, type: FollowType): FollowDbItem?

    @Query("SELECT * FROM FollowDbItem WHERE id=:itemId AND type=:type")
    fun getLiveData(itemId: String, type: FollowType): LiveData<FollowDbItem?>

    /**
     * Gives at most count followed rows of the type, newest updateTime first, skipping rows
     * without a displayName. The list is emitted again whenever the table changes.
     */
    @Query("SELECT * FROM FollowDbItem WHERE type=:type AND isFollowed=\"TRUE\" AND displayName IS NOT NULL ORDER BY updateTime DESC LIMIT :count")
    fun getLatestUpdatedFollowed(count: Int, type: FollowType): LiveData<List<FollowDbItem>>
}
