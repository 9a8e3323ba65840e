/*
 * Posts one media-style notification under a fixed id for the player last passed to
 * showNotification, and keeps it in step with that player. Showing starts listening to the
 * player's playing, paused and completion events and registers a receiver for the play and pause
 * actions. Each such event or setter change rebuilds the notification through post, while
 * hideNotification undoes all of this and cancels the notification. The texts, content intent and
 * large icon come from the adapter, and an icon that arrives later is posted back on the main
 * thread.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.OSUtils

/**
 * Shows a media-style notification for a player, filled in by a [MediaDescriptionAdapter], with a
 * pause action while the player plays and a play action otherwise; the actions act on the player.
 */
class PlayerNotificationManager(
    private val context: Context,
    private val channelId: String,
    private val notificationId: Int,
    private val mediaDescriptionAdapter: MediaDescriptionAdapter,
    private val notificationListener: NotificationListener?
) {
    /** Told when the notification is posted or taken down. */
    interface NotificationListener {
        fun onNotificationPosted(notificationId: Int, notification: Notification?, ongoing: Boolean) {}
        fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {}
    }

    /** Receives a large icon that was loaded after the notification was built. */
    interface BitmapCallback {
        fun onBitmap(bitmap: Bitmap)
    }

    /** Supplies the texts and images of the notification from the player's current item. */
    interface MediaDescriptionAdapter {
        fun getCurrentContentTitle(player: VDMSPlayer?): String?
        fun createCurrentContentIntent(player: VDMSPlayer?): PendingIntent?
        fun getCurrentContentText(player: VDMSPlayer?): String?
        fun getCurrentSubText(player: VDMSPlayer?): String? = null
        fun getCurrentLargeIcon(player: VDMSPlayer?, callback: BitmapCallback?): Bitmap?
    }

    /**
     * Brings late large icons back to the main thread, whatever thread the adapter's callback runs
     * on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var smallIconResId = android.R.drawable.ic_media_play
    private var mediaSessionToken: MediaSessionCompat.Token? = null
    private var player: VDMSPlayer? = null
    /**
     * True between showNotification and hideNotification; while it is false, invalidate does
     * nothing and a late icon is dropped.
     */
    private var showing = false

    /** Plays or pauses the shown player when the notification's action is tapped. */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Taps that arrive after hideNotification find no player and are ignored.
            val player = player ?: return
            when (intent.action) {
                ACTION_PLAY -> player.play()
                ACTION_PAUSE -> player.pause()
            }
        }
    }

    /** Builds the notification again when the player starts or stops playing, so its action follows. */
    private val playerListener = object : PlaybackEventListener {
        override fun onPlaying() = invalidate()
        override fun onPaused() = invalidate()
        override fun onPlayComplete() = invalidate()
    }

    fun setMediaSessionToken(token: MediaSessionCompat.Token) {
        mediaSessionToken = token
        invalidate()
    }

    fun getSmallIcon(): Int = smallIconResId

    fun setSmallIcon(resId: Int) {
        // Zero is not a resource id, so it is ignored, and an unchanged id skips a needless
        // rebuild.
        if (resId != 0 && resId != smallIconResId) {
            smallIconResId = resId
            invalidate()
        }
    }

    /** Shows the notification of [player]; without a player (an unknown id) there is nothing to show. */
    fun showNotification(player: VDMSPlayer?) {
        // A null player hides whatever is showing instead of posting an empty notification.
        if (player == null) {
            hideNotification()
            return
        }
        // The listener moves only when the player changes, so showing the same player twice does
        // not add it twice.
        if (player !== this.player) {
            this.player?.removePlaybackEventListener(playerListener)
            player.addPlaybackEventListener(playerListener)
        }
        this.player = player
        // Registers the receiver only on the first show; repeated shows while showing keep the one
        // registration.
        if (!showing) {
            OSUtils.registerReceiverNotExported(context, actionReceiver,
                IntentFilter(ACTION_PLAY).apply { addAction(ACTION_PAUSE) })
        }
        showing = true
        post(null)
    }

    fun hideNotification() {
        // Guards the unregister below, which throws for a receiver that is not registered.
        if (!showing) return
        showing = false
        player?.removePlaybackEventListener(playerListener)
        player = null
        context.unregisterReceiver(actionReceiver)
        NotificationManagerCompat.from(context).cancel(notificationId)
        notificationListener?.onNotificationCancelled(notificationId, false)
    }

    /** Builds the notification again, e.g. after the player's item changed. */
    fun invalidate() {
        if (showing) post(null)
    }

    /**
     * largeIcon is null on a normal rebuild, so the adapter is asked for one; a non-null bitmap
     * comes from a late callback and is used as is.
     */
    private fun post(largeIcon: Bitmap?) {
        val player = player
        val callback = object : BitmapCallback {
            override fun onBitmap(bitmap: Bitmap) {
                // Rebuilds with the late icon only while still showing and still for the player
                // the icon was requested for, so an icon for an earlier player is dropped.
                mainHandler.post { if (showing && this@PlayerNotificationManager.player === player) post(bitmap) }
            }
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIconResId)
            .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
            .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
            .setSubText(mediaDescriptionAdapter.getCurrentSubText(player))
            .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
            .setLargeIcon(largeIcon ?: mediaDescriptionAdapter.getCurrentLargeIcon(player, callback))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Ongoing, and so not dismissible by swiping, only while the engine reports a playing
        // state; a null player or state counts as not playing.
        val ongoing = player?.engineState?.inPlayingState() == true
        // Adds pause while playing and play otherwise; it is the only action, which is why compact
        // view index 0 shows it.
        if (ongoing) {
            builder.addAction(android.R.drawable.ic_media_pause, context.getString(R.string.vdms_notification_pause), actionIntent(ACTION_PAUSE))
        } else {
            builder.addAction(android.R.drawable.ic_media_play, context.getString(R.string.vdms_notification_play), actionIntent(ACTION_PLAY))
        }
        builder.setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSessionToken)
            .setShowActionsInCompactView(0))
        builder.setOngoing(ongoing)
        val notification = builder.build()
        try {
            NotificationManagerCompat.from(context).notify(notificationId, notification)
        } catch (e: SecurityException) {
            // The app may not hold the notification permission; the listener is still told.
        }
        notificationListener?.onNotificationPosted(notificationId, notification, ongoing)
    }

    /**
     * Play and pause differ by action, so they stay separate pending intents even though both use
     * the notification id as the request code; setPackage keeps the broadcast inside this app.
     */
    private fun actionIntent(action: String): PendingIntent = PendingIntent.getBroadcast(context, notificationId,
        Intent(action).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        const val ACTION_PLAY = "com.dratemex.mobile.client.android.player.ui.notification.PLAY"
        const val ACTION_PAUSE = "com.dratemex.mobile.client.android.player.ui.notification.PAUSE"

        /** Creates the notification channel (on Android 8 and later) and a manager posting to it. */
        @JvmStatic
        fun createWithNotificationChannel(
            context: Context, channelId: String, @StringRes channelName: Int, @StringRes channelDescription: Int,
            notificationId: Int, mediaDescriptionAdapter: MediaDescriptionAdapter, notificationListener: NotificationListener?
        ): PlayerNotificationManager {
            // Notification channels exist only from Android 8, so earlier versions skip channel
            // creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Low importance posts the notification without sound; creating a channel that
                // already exists keeps its importance.
                val channel = NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW)
                channel.description = context.getString(channelDescription)
                context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
            }
            return PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter, notificationListener)
        }
    }
}
