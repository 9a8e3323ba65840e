/*
 * Drives the player notification service through an AudioPlayerView that is fed items of a local
 * video server set up by VideoTesting. Setting a source makes Android start
 * PlayerViewNotificationService; the notification shows the item's title, and its single action
 * toggles pause and play. Other tests check three things: pausing abandons the audio focus; an
 * item added after the source is fetched on skip; and the service posts nothing for an unknown
 * player id and stops itself only on StopService. Loading and playback run on the player's threads
 * and the main looper, so results are polled with VideoTesting.idleUntil.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import com.dratemex.mobile.client.android.player.VideoTesting
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The player notification service, started for an audio player as an article's audio section plays it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerViewNotificationServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read lists the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * single() fails the test unless the notification carries exactly one action.
     */
    private fun action(notification: Notification) = notification.actions.single()

    @Test
    fun playingAudioShowsItsTitleWithPlayPauseThatActOnThePlayer() {
        VideoTesting(mapOf("talk-3" to "Morning talk")).use { videos ->
            videos.initSdk(app)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = AudioPlayerView(activity)
            activity.setContentView(view)
            view.playerViewBehavior = BasicPlayerViewBehavior(view, null)
            view.setMediaSource(SapiMediaItem().apply { mediaItemIdentifier = SapiMediaItemIdentifier.builder().id("talk-3").build() })
            // The !! fails the test if setting the source left the view without a player.
            val player = view.player!!

            // Android starts the service the audio use case asked for.
            val started = shadowOf(app).nextStartedService
            assertEquals(PlayerViewNotificationService::class.java.name, started.component!!.className)
            // Robolectric only records a started service, so the test builds it from the captured
            // intent. It then runs onCreate and onStartCommand (flags 0, start id 1) itself.
            Robolectric.buildService(PlayerViewNotificationService::class.java, started).create().startCommand(0, 1)

            player.play()
            // "Morning talk" exists only in the video server's data for "talk-3", so a match shows
            // the item was resolved before the notification was posted.
            assertTrue("posted", VideoTesting.idleUntil { notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Morning talk" } })
            assertTrue(player.engineState.inPlayingState())
            // Sent while playing, the action must pause the player.
            action(notifications.single()).actionIntent.send()
            assertTrue("paused", VideoTesting.idleUntil { player.engineState.inPausedState() })
            // With done always false, this runs all 5 steps, about 500 ms of looper time, before
            // the action is sent a second time.
            VideoTesting.idleUntil(5) { false }
            action(notifications.single()).actionIntent.send()
            assertTrue("playing again", VideoTesting.idleUntil { player.engineState.inPlayingState() })
            // The media server records the paths it was asked, so this shows the stream was
            // fetched. On failure, the message lists those paths.
            assertTrue(videos.streamsAsked.toString(), videos.streamPath("talk-3") in videos.streamsAsked)
        }
    }

    /**
     * Builds an activity, shows a new view in it, gives the view its behavior and source, and
     * returns the player the view then holds.
     */
    private fun audioPlayer(id: String) = AudioPlayerView(Robolectric.buildActivity(Activity::class.java).setup().get()).let { view ->
        (view.context as Activity).setContentView(view)
        view.playerViewBehavior = BasicPlayerViewBehavior(view, null)
        view.setMediaSource(SapiMediaItem().apply { mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(id).build() })
        view.player!!
    }

    @Test
    fun pausingTheAudioGivesTheAudioFocusBack() {
        VideoTesting(mapOf("talk-3" to "Morning talk")).use { videos ->
            videos.initSdk(app)
            val player = audioPlayer("talk-3")
            val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            player.play()
            // The focus counts as taken once the shadow AudioManager has recorded a focus request.
            assertTrue("focus taken", VideoTesting.idleUntil { player.engineState.inPlayingState() && audio.lastAudioFocusRequest != null })
            player.pause()
            // An identity check: the listener given back must be the one from the last focus
            // request.
            assertTrue("focus given back", VideoTesting.idleUntil { audio.lastAbandonedAudioFocusListener === audio.lastAudioFocusRequest.listener })
        }
    }

    @Test
    fun aVideoAddedAfterTheSourceIsPlayedOnSkip() {
        VideoTesting(mapOf("talk-3" to "Morning talk", "talk-4" to "Evening talk")).use { videos ->
            videos.initSdk(app)
            val player = audioPlayer("talk-3")
            // The second item is added to the player after the view's source is set.
            player.addMediaSources(listOf(SapiMediaItem().apply { mediaItemIdentifier = SapiMediaItemIdentifier.builder().id("talk-4").build() }))
            player.play()
            assertTrue("playing", VideoTesting.idleUntil { player.engineState.inPlayingState() })
            player.skipNextVideo(0)
            // Success means the media server was asked for talk-4's stream path after the skip.
            assertTrue(videos.streamsAsked.toString(), VideoTesting.idleUntil { videos.streamPath("talk-4") in videos.streamsAsked })
        }
    }

    @Test
    fun anUnknownPlayerGetsNoNotificationAndStopBroadcastStopsTheService() {
        // Built without an intent, so only onCreate runs.
        val service = Robolectric.buildService(PlayerViewNotificationService::class.java).create().get()

        PlaybackUseCase.AUDIO.dispatchNotificationServiceAction(app,
            NotificationServiceAction.ShowNotification("no-such-player", android.R.drawable.ic_media_play, PlaybackUseCase.AUDIO))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.toString(), notifications.isEmpty())

        PlaybackUseCase.AUDIO.dispatchNotificationServiceAction(app, NotificationServiceAction.PauseNotification)
        shadowOf(Looper.getMainLooper()).idle()
        // PauseNotification must leave the service running.
        assertFalse(shadowOf(service).isStoppedBySelf)

        PlaybackUseCase.AUDIO.dispatchNotificationServiceAction(app, NotificationServiceAction.StopService)
        shadowOf(Looper.getMainLooper()).idle()
        // StopService makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
