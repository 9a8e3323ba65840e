/*
 * Models an article provider's follow status as loading or loaded, where loaded carries a nullable
 * database item and a login flag.
 */
package com.yahoo.mobile.client.android.newsabu.content.engagementbar.follow

import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowState

sealed class ArticleProviderFollowState{
    data class Loaded(val dbItem: FollowDbItem?, val login: Boolean) : ArticleProviderFollowState() {
        /**
         * A null item or any state other than TRUE counts as not followed.
         */
        fun isFollowed() = dbItem?.isFollowed == FollowState.TRUE
    }

    // Represents the loading state of the follow status.
    object Loading : ArticleProviderFollowState()
}
