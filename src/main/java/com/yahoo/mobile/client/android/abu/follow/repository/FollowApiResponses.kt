package com.yahoo.mobile.client.android.abu.follow.repository

import org.json.JSONObject

/**
 * The crumb of myfollow-crumb: {"data": {"crumb"}}.
 */
internal fun JSONObject.toCrumb(): String = getJSONObject("data").getString("crumb")

/**
 * The item id a write reports as changed: {"data": {"itemId"}}; null when absent.
 */
internal fun JSONObject.findUpdatedId(): String? = optJSONObject("data")?.optString("itemId")?.ifEmpty { null }
