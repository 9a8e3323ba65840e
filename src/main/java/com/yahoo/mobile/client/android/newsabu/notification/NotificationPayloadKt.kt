/*
 * Converts a Firebase RemoteMessage's string data map into a NotificationPayload, or returns null
 * when a required part is missing or malformed. The title, action and rmeta entries are required;
 * the other entries fall back to empty or null. Each JSON-bearing entry has its own parser that
 * catches JSONException, logs it through one shared debug logger that appends the whole data map,
 * and returns null.
 */
@file:JvmName("NotificationPayloadKt")

package com.yahoo.mobile.client.android.newsabu.notification

import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.common.utils.toStringArray
import com.yahoo.mobile.client.share.logging.Log
import org.json.JSONException
import org.json.JSONObject

fun RemoteMessage.toNotificationPayload(): NotificationPayload? {
    val exceptionLogger: (String, Exception?) -> Unit =
        { msg: String, e: Exception? -> Log.d("NotificationPayload", "$msg; data: ${data}", e) }

    val title = data.getOrLog("title", exceptionLogger) ?: return null
    val summary = data["summary"].orEmpty()
    // Falls back to body, then to an empty string: with no description and a body of "Hi", the
    // description is "Hi".
    val description = data["description"] ?: data["body"].orEmpty()
    // A missing action key returns null without logging; only an unparsable action is logged.
    val action = data["action"]?.toAction(exceptionLogger) ?: return null
    val image = data["image"]
    val topicData = data["topic_data"]?.toTopicData(exceptionLogger)
    val meta = data["rmeta"]?.toMeta(exceptionLogger) ?: return null
    // An empty metadata string is skipped before parsing, so it gives null with no log entry.
    val metadata = data["metadata"]?.takeIf { it.isNotEmpty() }?.toMetadata(exceptionLogger)
    return NotificationPayload(
        title = title,
        summary = summary,
        description = description,
        action = action,
        image = image,
        topicData = topicData,
        meta = meta,
        metadata = metadata,
        remoteMessage = this
    )
}

private fun Map<String, String>.getOrLog(
    key: String,
    exceptionLogger: (String, Exception?) -> Unit
): String? = get(key).also {
    if (it == null) {
        exceptionLogger("no value for $key", null)
    }
}

private fun String.toAction(exceptionLogger: (String, Exception?) -> Unit): Action? =
    try {
        val jsonObject = JSONObject(this)
        // getString throws JSONException when topic_id is absent, which makes the action null and
        // so makes the whole payload null.
        val topicId = jsonObject.getString("topic_id")
        val type = jsonObject.optStringNullable("type")
        // optString yields an empty string for a missing key, so deeplink and universalLink are
        // never null.
        val deeplink = jsonObject.optString("deeplink").trim()
        val universalLink = jsonObject.optString("universal_link").trim()

        Action(topicId, type, deeplink, universalLink)
    } catch (e: JSONException) {
        exceptionLogger("invalid action", e)
        null
    }

private fun String.toMeta(exceptionLogger: (String, Exception?) -> Unit): Meta? =
    try {
        val jsonObject = JSONObject(this)
        val guid = jsonObject.extractGuidFromMata()
        val nid = jsonObject.optString("nid")
        val rid = jsonObject.optString("rid")
        Meta(nid, rid, guid)
    } catch (e: JSONException) {
        exceptionLogger("invalid meta", e)
        null
    }

/**
 * Reads association.value only when association.type is "guid"; a missing association or any other
 * type gives null.
 */
private fun JSONObject.extractGuidFromMata(): String? {
    return this.optJSONObject("association")?.let { association ->
        association.optStringNullable("type").takeIf { type -> type == "guid" }?.let {
            association.optStringNullable("value")
        }
    }
}

private fun String.toMetadata(exceptionLogger: (String, Exception?) -> Unit): JSONObject? =
    try {
        JSONObject(this)
    } catch (e: JSONException) {
        exceptionLogger("invalid metadata", e)
        null
    }

private fun String.toTopicData(exceptionLogger: (String, Exception?) -> Unit): TopicData? =
    try {
        val jsonObject = JSONObject(this)
        // A missing template or args, or an args entry that is not a JSON array, makes topic_data
        // null, but the payload is still built.
        val template = jsonObject.getString("template")
        val argsJsonObject = jsonObject.getJSONObject("args")
        val args = mutableMapOf<String, Array<String>>()
        argsJsonObject.keys().forEach { key ->
            args[key] = argsJsonObject.getJSONArray(key).toStringArray()
        }
        TopicData(template = template, args = args)
    } catch (e: JSONException) {
        exceptionLogger("invalid topic_data", e)
        null
    }
