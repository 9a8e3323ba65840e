package com.yahoo.mobile.client.android.newsabu.notification.request

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.android.newsabu.notification.NotificationLauncher
import com.yahoo.mobile.client.android.newsabu.notification.NotificationPayload
import java.util.HashMap

/**
 * Builds the request for a push message. A tap starts [launchWhichClazz] with the notification
 * action and the extras MessageSubscribeManager.onNotificationOpened and the deep link handling
 * read (deep link, message id, topic, texts, the message itself and its i13n params).
 */
object DefaultNotiRequestCreator {
    const val ACTION_NOTIFICATION = "com.yahoo.mobile.common.util.ACTION_NOTIFICATION"

    @JvmStatic
    fun creatNotificationRequest(
        context: Context,
        topicId: String,
        moebiusMsg: NotificationPayload,
        launchWhichClazz: Class<out Activity>,
        startActivityExtraKeyForArrayList: String?,
        notificationLauncherListener: NotificationLauncher.NotificationLauncherListener?
    ): NotificationRequest {
        val title = moebiusMsg.title
        // A template in the topic data, filled with its arguments, replaces the plain description.
        val description = startActivityExtraKeyForArrayList
            ?.let { moebiusMsg.getParametersForTemplateKey(it) }
            ?.let { moebiusMsg.getDescByTemplateParameters(it) }
            ?: moebiusMsg.description
        val deeplink = moebiusMsg.action.deeplink.ifEmpty { moebiusMsg.action.universalLink }
        val request = NotificationRequest(
            topicId, title, description, moebiusMsg,
            Intent(context, launchWhichClazz), NotificationGroup.GROUP_DEFAULT, notificationLauncherListener
        )
        request.contentIntent.apply {
            action = ACTION_NOTIFICATION
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("key_deeplink", deeplink)
            putExtra("key_universal_link", moebiusMsg.action.universalLink)
            putExtra("key_message_id", moebiusMsg.meta.rivendellId)
            putExtra("key_topic_id", topicId)
            putExtra("key_title", title)
            putExtra("key_message_text", description)
            putExtra("key_message_object", moebiusMsg.remoteMessage)
            putExtra("key_i13n_params", HashMap(request.getI13nParams()))
        }
        return request
    }
}
