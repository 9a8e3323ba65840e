package com.yahoo.mobile.client.android.abu.follow.repository

import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.MyFollowing

/**
 * [Repository] on the follow server: each page is asked from [FollowApiClient].
 */
class RepositoryImpl : Repository {
    private val apiClient = FollowApiClient()

    override suspend fun getMyFollowing(offset: Int, count: Int, types: List<FollowType>): MyFollowing =
        apiClient.getMyFollowing(offset, count, types = types)
}
