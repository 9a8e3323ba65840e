package com.yahoo.mobile.client.android.newsabu.notification

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.request.NotificationRequest

/**
 * Posts notification requests to the system, on the app's notification channel.
 */
object NotificationLauncher {

    interface NotificationLauncherListener {
        /** The request is now shown by the system. */
        fun onNotificationFired(request: NotificationRequest)
    }

    /**
     * Returns false when the system does not show it (notifications off, or no permission).
     * The request's listener hears of every notification that was posted.
     */
    @JvmStatic
    fun launch(context: Context, request: NotificationRequest): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createChannel(context)
        }
        val contentIntent = PendingIntent.getActivity(
            context,
            request.notificationId,
            request.contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, NotificationUtils.ID_CHANNEL_ALL)
            .setSmallIcon(R.drawable.app_push_notification_icon)
            .setContentTitle(request.title)
            .setContentText(request.description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(request.description))
            .setGroup(request.group.groupId)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        try {
            manager.notify(request.topicId, request.notificationId, notification)
        } catch (e: SecurityException) {
            return false
        }
        request.listener?.onNotificationFired(request)
        return true
    }
}
