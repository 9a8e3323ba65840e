package com.yahoo.mobile.client.android.abu.follow.model

import org.json.JSONObject

/**
 * One entry of the user's follow list (my-following).
 */
data class MyFollowedItem(
    val id: String,
    val type: FollowType,
    val displayName: String,
    val imageUrl: String?,
    val alias: String?,
    val followingCount: Long
)

/**
 * Null for an item of an unknown type.
 */
fun JSONObject.toMyFollowedItem(): MyFollowedItem? {
    val type = optString("type").toFollowType() ?: return null
    return MyFollowedItem(
        id = getString("id"),
        type = type,
        displayName = optString("displayName"),
        imageUrl = optString("imageUrl").ifEmpty { null },
        alias = optString("alias").ifEmpty { null },
        followingCount = optLong("followingCount")
    )
}
