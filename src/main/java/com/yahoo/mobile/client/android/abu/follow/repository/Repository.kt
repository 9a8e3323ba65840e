package com.yahoo.mobile.client.android.abu.follow.repository

import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.MyFollowing

/**
 * Source of the user's follow list for the "my follow" screen.
 */
interface Repository {
    suspend fun getMyFollowing(offset: Int, count: Int, types: List<FollowType>): MyFollowing
}
