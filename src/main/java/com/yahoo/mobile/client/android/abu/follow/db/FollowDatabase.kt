package com.yahoo.mobile.client.android.abu.follow.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The device store of followed items (implemented by FollowDatabase_Impl).
 */
@Database(entities = [FollowDbItem::class], version = 1, exportSchema = false)
@TypeConverters(FollowTypeConverter::class)
internal abstract class FollowDatabase : RoomDatabase() {
    abstract fun followDbItemDao(): FollowDbItemDao
}
