/*
 * Manages local notifications: the one high-importance channel, posting a notification that opens
 * the launcher activity, opening the system notification settings, and asking for
 * POST_NOTIFICATIONS. The permission request shares an in-memory flag with
 * shouldShowNotificationPermissionDialog, so a second request is not launched while one is
 * pending. The time of the last answer is kept in a separate SharedPreferences file, which spaces
 * requests at least 30 days apart. That timestamp changes only when the result callback runs.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import kotlin.jvm.JvmStatic

object NotificationUtils {

    /**
     * createChannel(context, channelId) acts only on this id.
     */
    const val ID_CHANNEL_ALL = "channel_all"

    private const val KEY_LAST_NOTIFICATION_PERMISSION_DIALOG_SHOW_TIME =
            "key_notification_permission_last_show_time"

    private const val NOTIFICATION_PERMISSION_PREF = "notification_permission_pref"

    /**
     * Held in memory only, so it resets when the process restarts.
     */
    private var isShowingSystemNotificationPermissionDialog = false

    fun isShowingSystemNotificationPermissionDialog() = isShowingSystemNotificationPermissionDialog

    /**
     * The user's "mute all notifications" setting (settings screen), kept in SharedStore under
     * "key_notification_mute_all"; off by default.
     */
    @JvmStatic
    fun isMute(): Boolean = SharedStore.getInstance().getBoolean("key_notification_mute_all", false)

    @JvmStatic
    fun createChannel(context: Context, channelId: String) {
        when (channelId) {
            // Any other channel id is silently ignored.
            ID_CHANNEL_ALL -> createChannel(context)
            else -> {
            }
        }
    }

    @JvmStatic
    fun createChannel(context: Context) {
        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager = systemService as NotificationManager

        val channelName = context.getString(R.string.notification_channel_name)
        val channel = NotificationChannel(ID_CHANNEL_ALL, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        // Calling this again with the same id is allowed, and it does not reset importance the
        // user has changed. sendNotification calls it on every post for that reason.
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Posts a local notification on the app's channel under [tag] and the id of [uuid]; a tap opens
     * the app. Nothing is shown when notifications are off or not permitted.
     */
    @JvmStatic
    fun sendNotification(context: Context, tag: String, title: String?, uuid: String?) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        createChannel(context)
        // A null uuid hashes as "" to 0. The same hash is the notify id and the PendingIntent
        // request code, so reposting the same uuid and tag replaces the shown notification, and
        // FLAG_UPDATE_CURRENT refreshes the matching PendingIntent.
        val id = uuid.orEmpty().hashCode()
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val contentIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, ID_CHANNEL_ALL)
            .setSmallIcon(R.drawable.app_push_notification_icon)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        // A SecurityException from notify is swallowed, so the call simply shows nothing.
        try {
            manager.notify(tag, id, notification)
        } catch (e: SecurityException) {
        }
    }

    fun isSupportGrouping() = true

    fun isChannelRequired() = true

    @SuppressLint("InlinedApi")
    fun showNotificationPermissionDialogIfNeed(activity: AppCompatActivity) {
        // AndroidX only allows registerForActivityResult before the activity reaches STARTED, so
        // call this from onCreate. The flag is set before launch so that repeated calls do nothing
        // until the result arrives.
        if (shouldShowNotificationPermissionDialog(activity)) {
            isShowingSystemNotificationPermissionDialog = true

            // Android 13+
            activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
                isShowingSystemNotificationPermissionDialog = false
                // Runs whether the permission was granted or denied, which starts the next 30-day
                // wait either way.
                updateNotificationPermissionDialogShowTime(activity)
            }.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
        context.startActivity(intent)
    }

    private fun shouldShowNotificationPermissionDialog(context: Context): Boolean {
        // Defaults to 0 when never recorded, so the first eligible call passes the time check.
        val lastShowTime = context.getSharedPreferences(NOTIFICATION_PERMISSION_PREF, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_NOTIFICATION_PERMISSION_DIALOG_SHOW_TIME, 0)
        // All four conditions must hold. The trailing L makes the product a Long, 2,592,000,000
        // ms, which is larger than Int.MAX_VALUE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && // Only shows on Android 13+
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
                !isShowingSystemNotificationPermissionDialog &&
                System.currentTimeMillis() - lastShowTime >= 30 * 24 * 60 * 60 * 1000L  // 30 days
    }

    private fun updateNotificationPermissionDialogShowTime(context: Context) {
        context.getSharedPreferences(NOTIFICATION_PERMISSION_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_NOTIFICATION_PERMISSION_DIALOG_SHOW_TIME, System.currentTimeMillis())
            .apply()
    }
}
