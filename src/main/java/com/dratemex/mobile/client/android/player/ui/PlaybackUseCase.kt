/*
 * Defines three parcelable playback modes. Each mode supplies its own audio attributes and its own
 * way of reaching PlayerViewNotificationService. VIDEO reports movie content and leaves
 * notifications alone. AUDIO and CAST start the service with the player id and forward later
 * actions to it as broadcasts.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Parcelable
import android.util.Log
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction
import com.dratemex.mobile.client.android.player.ui.notification.PlayerViewNotificationService
import kotlinx.parcelize.Parcelize

/**
 * Being Parcelable lets a chosen mode be put into an Intent or saved state.
 */
@Parcelize
enum class PlaybackUseCase : Parcelable {
    VIDEO {

        // The getter builds a new AudioAttributes object on every read.
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
        // VIDEO starts no notification service.
        override fun startNotificationService(context: Context, playerId: String?) {
        }

        // Actions for VIDEO are dropped without effect.
        override fun dispatchNotificationServiceAction(context: Context, action: NotificationServiceAction) {
        }

        override fun toString(): String {
            return "VIDEO"
        }

    },

    AUDIO {

        // Only AUDIO reports speech content; VIDEO and CAST both report movie content.
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

        override fun startNotificationService(context: Context, playerId: String?) {
            val serviceStartIntent = Intent(context, PlayerViewNotificationService::class.java).apply {
                // The id goes into the "CURRENT_PLAYER" extra and may be null.
                putExtra("CURRENT_PLAYER", playerId)
            }
            try {
                // On API 26 and later, startService throws IllegalStateException when the app is
                // not allowed to start background services.
                context.startService(serviceStartIntent)
            } catch (e: IllegalStateException) {
                // The failure is only logged, so the caller goes on without a notification.
                Log.w(TAG, e.message.toString())
            }
        }

        override fun dispatchNotificationServiceAction(context: Context, action: NotificationServiceAction) {
            // The action's own intent is broadcast. Whether the service was started is not
            // checked.
            context.sendBroadcast(action.intent)
        }

        override fun toString(): String {
            return "AUDIO"
        }
    },

    /**
     * CAST behaves like AUDIO for notifications and like VIDEO for audio attributes.
     */
    CAST {
        override val audioAttributes: AudioAttributes
            get() = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()

        override fun startNotificationService(context: Context, playerId: String?) {
            val serviceStartIntent = Intent(context, PlayerViewNotificationService::class.java).apply {
                putExtra("CURRENT_PLAYER", playerId)
            }
            try {
                context.startService(serviceStartIntent)
            } catch (e: IllegalStateException) {
                Log.w(TAG, e.message.toString())
            }
        }

        override fun dispatchNotificationServiceAction(context: Context, action: NotificationServiceAction) {
            context.sendBroadcast(action.intent)
        }

        override fun toString(): String {
            return "CAST"
        }
    };

    abstract fun startNotificationService(context: Context, playerId: String?)
    abstract fun dispatchNotificationServiceAction(context: Context, action: NotificationServiceAction)
    abstract val audioAttributes: AudioAttributes

    companion object {
        private val TAG = "PlaybackUseCase"
    }
}
