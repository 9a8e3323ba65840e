package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.net.URL

/**
 * Posts a notification, with the image at imageUri as its large icon when one is given. The image is
 * fetched off the caller's thread; a failed fetch posts the notification without it.
 */
object NotificationPoster {
    private const val TAG = "NotificationPoster"

    @JvmStatic
    fun post(context: Context, notificationId: Int, imageUri: String?, builder: NotificationCompat.Builder) {
        val appContext = context.applicationContext
        if (imageUri.isNullOrEmpty()) {
            notify(appContext, notificationId, builder)
            return
        }
        ThreadPoolExecutorSingleton.getInstance().execute {
            loadBitmap(imageUri)?.let { builder.setLargeIcon(it) }
            notify(appContext, notificationId, builder)
        }
    }

    private fun loadBitmap(imageUri: String): Bitmap? =
        try {
            URL(imageUri).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            GlobalUtils.Log.e(TAG, "Could not load the notification image: " + e.message)
            null
        }

    private fun notify(context: Context, notificationId: Int, builder: NotificationCompat.Builder) {
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // The notification permission was not granted.
            GlobalUtils.Log.e(TAG, "Notification not posted: " + e.message)
        }
    }
}
