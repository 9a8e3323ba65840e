package com.yahoo.mobile.client.android.abu.follow.model

import org.json.JSONObject

/**
 * How many users follow an item.
 */
data class FollowingCount(val itemId: String, val count: Int)

/**
 * Parses {"data": {"itemId", "count"}}.
 */
fun JSONObject.toFollowingCount(): FollowingCount = getJSONObject("data").let {
    FollowingCount(it.getString("itemId"), it.getInt("count"))
}
