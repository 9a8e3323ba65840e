package com.yahoo.mobile.client.android.abu.follow.db

import androidx.room.TypeConverter
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.NotificationFrequency

/**
 * Stores the enums of [FollowDbItem] as TEXT: FollowType by its value, the others by name
 * (the DAO's queries compare isFollowed with "TRUE" and "FALSE").
 */
internal class FollowTypeConverter {
    @TypeConverter
    fun fromFollowType(type: FollowType): String = type.value

    @TypeConverter
    fun toFollowType(value: String): FollowType = FollowType.entries.first { it.value == value }

    @TypeConverter
    fun fromFollowState(state: FollowState): String = state.name

    @TypeConverter
    fun toFollowState(value: String): FollowState = FollowState.valueOf(value)

    @TypeConverter
    fun fromNotificationFrequency(frequency: NotificationFrequency): String = frequency.name

    @TypeConverter
    fun toNotificationFrequency(value: String): NotificationFrequency = NotificationFrequency.valueOf(value)
}
