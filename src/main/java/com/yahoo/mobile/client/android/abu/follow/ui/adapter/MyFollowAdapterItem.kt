package com.yahoo.mobile.client.android.abu.follow.ui.adapter

import com.yahoo.mobile.client.android.abu.follow.model.FollowType

/**
 * One row of the "my follow" list.
 */
data class MyFollowAdapterItem(
    val id: String,
    val type: FollowType,
    val displayName: String,
    val imageUrl: String?,
    val alias: String?,
    val followingCount: Long
)
