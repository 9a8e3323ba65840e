/*
 * Builds tracking parameters for a Flurry message and reports a notification engagement with them
 * through ShadowfaxSdkManager. The JvmName exposes these extensions to Java under
 * FlurryNotificationUtilsKt.
 */
@file:JvmName("FlurryNotificationUtilsKt")

package com.yahoo.mobile.client.android.newsabu.notification

import com.flurry.android.marketing.messaging.notification.FlurryMessage
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager

fun FlurryMessage.getI13nParams(): HashMap<String, String> {
    // The numeric id and sent time are stored as strings, and the topic is always "flurry".
    val params = hashMapOf(
        "msg_id" to this.notificationId.toString(),
        "msg_txt" to this.title,
        "msg_sent_time" to this.sentTime.toString(),
        "msg_topic" to "flurry"
    )
    return params
}

fun FlurryMessage.logNotificationEngaged() {
    ShadowfaxSdkManager.logNotificationEngagedEvent(
        this.title,
        null,
        this.getI13nParams()
    )
}
