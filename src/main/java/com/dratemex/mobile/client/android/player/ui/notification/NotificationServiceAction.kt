/*
 * Models each command the notification service understands as a sealed set of actions. Each one
 * builds an Intent whose action string matches a constant in PlayerViewNotificationService. A
 * fresh Intent is created every time intent is read. Only ShowNotification and StartService attach
 * data: a bundle with the player id, icon resource and use case name, or a single extra chosen by
 * the caller.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.content.Intent

import androidx.core.os.bundleOf

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase

@InternalApi
sealed class NotificationServiceAction {
    @InternalApi
    object PauseNotification : NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply { action = PlayerViewNotificationService.PAUSE_NOTIFICATION }
    }

    @InternalApi
    object RemoveNotification : NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply { action = PlayerViewNotificationService.REMOVE_NOTIFICATION }
    }

    @InternalApi
    class ShowNotification constructor(
            private val playerId: String?,
            val notificationIconResId: Int,
            private val useCase: PlaybackUseCase) : NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                // The use case travels as its toString() name, and the service compares that name
                // against PlaybackUseCase.AUDIO.toString() to pick audio-only handling.
                putExtra(PlayerViewNotificationService.NOTIFICATION_BUNDLE_NAME,
                        bundleOf(PlayerViewNotificationService.CURRENT_PLAYER_NAME to playerId,
                                PlayerViewNotificationService.NOTIFICATION_ICON_RES_NAME to notificationIconResId,
                                PlayerViewNotificationService.PLAYBACK_USECASE_NAME to useCase.toString()))
                action = PlayerViewNotificationService.SHOW_NOTIFICATION
            }
    }

    @InternalApi
    class StartService constructor(private val extraKey: String, private val extraValue: String?) : NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply {
                action = PlayerViewNotificationService.START_SERVICE
                // The caller supplies the extra key, and the value may be null.
                putExtra(extraKey, extraValue)
            }
    }

    @InternalApi
    object StopService : NotificationServiceAction() {
        override val intent: Intent
            get() = Intent().apply { action = PlayerViewNotificationService.STOP_SERVICE }
    }

    abstract val intent: Intent
}
