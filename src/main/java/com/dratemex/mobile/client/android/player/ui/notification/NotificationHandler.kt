/*
 * Wraps a PlayerNotificationManager for the now-playing notification, creating it with a
 * notification channel and giving it the media session token at construction. The inner
 * DescriptionAdapter takes the title, text and poster bitmap from the current media item's
 * metadata. It loads the poster asynchronously and caches a single bitmap keyed by its URL. The
 * remaining methods pass straight through to the manager.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.DefaultImageLoader
import com.dratemex.mobile.client.android.player.ui.ImageLoader
import com.dratemex.mobile.client.android.player.ui.R

@InternalApi
class NotificationHandler(
    mediaSession: MediaSessionCompat,
    context: Context,
    notificationListener: PlayerNotificationManager.NotificationListener

) {
    /**
     * Created once in init and never replaced, so every show, hide and icon call goes to the same
     * channel and notification id.
     */
    private val notificationManager: PlayerNotificationManager

    companion object {
        const val NOW_PLAYING_CHANNEL_ID = "com.dratemex.mobile.client.android.player.ui.NOW_PLAYING"
        const val NOW_PLAYING_NOTIFICATION_ID = 45876
    }

    init {
        notificationManager = PlayerNotificationManager.createWithNotificationChannel(
                context,
                NOW_PLAYING_CHANNEL_ID,
                R.string.vdms_notification_channel,
                R.string.vdms_notification_channel_description,
                NOW_PLAYING_NOTIFICATION_ID,
                DescriptionAdapter(DefaultImageLoader(context)),
                notificationListener
        )
        notificationManager.setMediaSessionToken(mediaSession.sessionToken)
    }

    inner class DescriptionAdapter(private val imageLoader: DefaultImageLoader) : PlayerNotificationManager.MediaDescriptionAdapter {
        /**
         * lastPosterUrl and cachedBitmap form a one-entry cache: the bitmap is valid only for the
         * URL it was loaded from.
         */
        private var lastPosterUrl: String? = null
        private var cachedBitmap: Bitmap? = null

        override fun getCurrentContentTitle(player: VDMSPlayer?): String? = player?.currentMediaItem?.metaData?.title

        override fun createCurrentContentIntent(player: VDMSPlayer?): PendingIntent? = null

        override fun getCurrentContentText(player: VDMSPlayer?): String? = player?.currentMediaItem?.metaData?.description

        override fun getCurrentSubText(player: VDMSPlayer?): String? = super.getCurrentSubText(player)

        /**
         * Returns the cached bitmap when the poster URL is unchanged. Otherwise it resets the
         * cache, starts a load and returns null, and the bitmap reaches the notification later
         * through callback. For example, switching from poster A to poster B returns null, and a
         * late result for A is dropped because lastPosterUrl is now B.
         */
        override fun getCurrentLargeIcon(player: VDMSPlayer?, callback: PlayerNotificationManager.BitmapCallback?): Bitmap? {
            val posterUrl = player?.currentMediaItem?.metaData?.posterUrl

            if (posterUrl == lastPosterUrl && cachedBitmap != null) {
                return cachedBitmap
            }

            lastPosterUrl = posterUrl
            cachedBitmap = null
            // A null URL starts no load, so the method returns null and leaves the cache empty.
            posterUrl?.run {
                val cb = object : ImageLoader.Callback {
                    override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                        // The loaded image is stored and handed to the notification through the
                        // callback, unless the poster URL has changed since the load started.
                        if (posterUrl != lastPosterUrl) return
                        cachedBitmap = loadedImage
                        loadedImage?.let { callback?.onBitmap(it) }
                    }

                    override fun onLoadFailed(cause: Exception?) {
                        cachedBitmap = null
                    }
                }
                imageLoader.loadBitmap(posterUrl, cb)
            }

            return null
        }

    }

    fun invalidate() {
        notificationManager.invalidate()
    }

    fun getNotificationIcon(): Int = notificationManager.getSmallIcon()

    fun setNotificationIcon(resId: Int) {
        notificationManager.setSmallIcon(resId)
    }

    fun hideNotification() {
        notificationManager.hideNotification()
    }

    fun showNotification(vdmsPlayer: VDMSPlayer?) {
        notificationManager.showNotification(vdmsPlayer)
    }
}
