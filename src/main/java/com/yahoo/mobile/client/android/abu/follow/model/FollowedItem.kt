package com.yahoo.mobile.client.android.abu.follow.model

import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import org.json.JSONObject

/**
 * An item the server confirms the user follows (following-confirmation).
 */
data class FollowedItem(
    val id: String,
    val type: FollowType,
    val notificationFrequency: NotificationFrequency
)

/**
 * Parses {"data": {"items": [{"id", "type", "notificationFrequency"}]}}; items of an unknown type are skipped.
 */
fun JSONObject.toFollowedItemList(): List<FollowedItem> =
    getJSONObject("data").getJSONArray("items").mapNonNull { item ->
        item.optString("type").toFollowType()?.let { type ->
            FollowedItem(
                item.getString("id"),
                type,
                item.optString("notificationFrequency").toNotificationFrequency()
            )
        }
    }

internal fun String.toFollowType(): FollowType? = FollowType.entries.firstOrNull { it.value == this }

internal fun String.toNotificationFrequency(): NotificationFrequency =
    NotificationFrequency.entries.firstOrNull { it.name.equals(this, ignoreCase = true) } ?: NotificationFrequency.ALL

/**
 * Request body of create-followed-item.
 */
fun FollowedItemInput.toRequestBody(): JSONObject = JSONObject()
    .put("itemId", id)
    .put("type", type.value)
    .apply { notificationFrequency?.let { put("notificationFrequency", it.name) } }

/**
 * Request body of update-followed-item.
 */
fun FollowedItemUpdateInput.toRequestBody(): JSONObject = JSONObject()
    .put("itemId", id)
    .apply { notificationFrequency?.let { put("notificationFrequency", it.name) } }
