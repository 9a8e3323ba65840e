package com.yahoo.mobile.client.android.abu.follow.model

import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import org.json.JSONObject

/**
 * One page of the user's follow list; [nextOffset] is where the next page starts.
 */
data class MyFollowing(val items: List<MyFollowedItem>, val nextOffset: Int)

/**
 * Parses {"data": {"items": [...], "nextOffset"}}; without nextOffset the next page starts after
 * the items received.
 */
fun JSONObject.toMyFollowing(): MyFollowing {
    val data = getJSONObject("data")
    val array = data.getJSONArray("items")
    val items = array.mapNonNull { it.toMyFollowedItem() }
    return MyFollowing(items, data.optInt("nextOffset", data.optInt("offset") + array.length()))
}
