package com.yahoo.mobile.client.android.newsabu.notification

/**
 * The "action" part of a push payload: the topic it was sent on and where a tap leads. The
 * feature (tab) and target fields come from an older payload version; this version's action
 * carries neither, so they stay empty and a tap is routed by the deeplink.
 */
data class Action(
    val topicId: String,
    val type: String?,
    val deeplink: String,
    val universalLink: String,
    val feature: String = "",
    val target: String = ""
)

/**
 * The "rmeta" part of a push payload: the notification id, the messaging (Rivendell) message id
 * and the guid the message is addressed to. This payload version carries no category or source.
 */
data class Meta(
    val nid: String,
    val rivendellId: String,
    val guid: String?,
    val category: String? = null,
    val source: String? = null
)

/**
 * The short label of a message: its summary line.
 */
val NotificationPayload.label: String
    get() = summary
