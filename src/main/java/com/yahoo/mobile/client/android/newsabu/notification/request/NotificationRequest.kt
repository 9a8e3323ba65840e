package com.yahoo.mobile.client.android.newsabu.notification.request

import android.content.Intent
import com.yahoo.mobile.client.android.newsabu.notification.NotificationLauncher
import com.yahoo.mobile.client.android.newsabu.notification.NotificationPayload

/**
 * A notification ready to post: its texts, the intent a tap starts, and whom to tell once it is
 * shown.
 */
class NotificationRequest(
    val topicId: String,
    val title: String,
    val description: String,
    val payload: NotificationPayload,
    val contentIntent: Intent,
    val group: NotificationGroup,
    val listener: NotificationLauncher.NotificationLauncherListener?
) {
    /** The id the system notification is posted under: one per message. */
    val notificationId: Int
        get() = payload.meta.rivendellId.ifEmpty { payload.meta.nid }.hashCode()

    fun getI13nParams(): Map<String, String> = mapOf(
        "topic" to topicId,
        "messageId" to payload.meta.rivendellId,
        "nid" to payload.meta.nid,
        "title" to title
    )
}
