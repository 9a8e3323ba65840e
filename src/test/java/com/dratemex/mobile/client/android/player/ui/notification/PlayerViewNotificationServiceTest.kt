package com.dratemex.mobile.client.android.player.ui.notification

import android.app.Application
import android.os.Looper
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 41: the notification service's action receiver answers the broadcasts the player's use case sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerViewNotificationServiceTest {

    @Test
    fun pauseKeepsTheServiceAndStopBroadcastStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PlayerViewNotificationService::class.java).create().get()

        PlaybackUseCase.AUDIO.dispatchNotificationServiceAction(app, NotificationServiceAction.PauseNotification)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(service).isStoppedBySelf)

        PlaybackUseCase.AUDIO.dispatchNotificationServiceAction(app, NotificationServiceAction.StopService)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
