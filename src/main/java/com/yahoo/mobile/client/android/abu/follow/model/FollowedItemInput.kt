/*
 * Carries the id, follow type and optional notification frequency used to change an item's follow
 * state. Both factories build the same kind of instance, and the internal one copies these three
 * fields from a database row.
 */
package com.yahoo.mobile.client.android.abu.follow.model

import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem

/**
 * For update the follow state, this class is the generic object to hold
 * the update's information.
 */
open class FollowedItemInput(
    val id: String,
    val type: FollowType,
    val notificationFrequency: NotificationFrequency? = null
) {
    companion object {

        @Throws(IllegalStateException::class)
        internal fun newInstance(dbItem: FollowDbItem): FollowedItemInput = newInstance(
            dbItem.id, dbItem.type, dbItem.notificationFrequency
        )

        /**
         * The arguments pass straight to the constructor, with notificationFrequency defaulting to
         * null.
         */
        @Throws(IllegalStateException::class)
        fun newInstance(
            itemId: String,
            type: FollowType,
            notificationFrequency: NotificationFrequency? = null
        ): FollowedItemInput =
            FollowedItemInput(itemId, type, notificationFrequency)
    }
}
