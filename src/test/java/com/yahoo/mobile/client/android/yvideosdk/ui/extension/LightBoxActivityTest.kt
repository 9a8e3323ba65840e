/*
 * Opens the video SDK's lightbox activity on Robolectric against a video server of the test's own
 * (VideoTesting). That server is built for each test from a map of ids to titles and, where given,
 * a map of related ids. Each test initialises the SDK through it, builds the lightbox intent for
 * one video id under the article experience and runs the activity through setup. The tests then
 * wait through VideoTesting.idleUntil on the list's adapter, the shown texts or the player's
 * engine state. They check titles, stream requests, play/pause toggling, controls coming back
 * after a tap in landscape, a null instrumentation map and an unknown id. The use block closes
 * VideoTesting at the end of every test.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.player.VideoTesting
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The lightbox opened for a video, as an article's video opens it, shows that video resolved by the video
 * server, then the server's related videos, each with its title and play/pause controls; an unknown id says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LightBoxActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The SDK is initialised before the intent is built and the activity started. AUTO_PLAY_ALWAYS
     * is the rule under which the first test expects playback to begin without a tap.
     */
    private fun open(videos: VideoTesting, id: String): Activity {
        videos.initSdk(app)
        val intent = LightBoxActivity.create(app, NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS,
            InputOptions.builder().videoUUid(id).experienceName("article").build(), null, false)
        return Robolectric.buildActivity(LightBoxActivity::class.java, intent).setup().get()
    }

    @Test
    fun lightBoxShowsTheOpenedVideoThenItsRelatedOnesWithTitlesAndControls() {
        // harbour-9 has ferry-2 and gulls-5 as related videos, so the list is expected to hold 3
        // items: the opened video first, then its two related ones.
        VideoTesting(mapOf("harbour-9" to "Harbour at night", "ferry-2" to "Last ferry home", "gulls-5" to "Gulls over the pier"),
            mapOf("harbour-9" to listOf("ferry-2", "gulls-5"))).use { videos ->
            val activity = open(videos, "harbour-9")
            val list = AppTesting.allViews(activity.window.decorView).filterIsInstance<RecyclerView>().single()
            // The wait's result is ignored here, so if time runs out, the assertEquals that
            // follows reports the actual count.
            VideoTesting.idleUntil { list.adapter!!.itemCount == 3 }
            assertEquals(3, list.adapter!!.itemCount)
            // Waiting for a related video's title means the related rows have been laid out before
            // the texts are compared.
            val texts = AppTesting.shownTextsOnceShowing(activity, "Last ferry home")
            assertTrue(texts.toString(), texts.containsAll(listOf("Harbour at night", "Last ferry home")))

            // Position 0 is the opened video, and its row is itself a PlayerView.
            val first = list.layoutManager!!.findViewByPosition(0) as PlayerView
            val player = first.player!!
            assertTrue("playing", VideoTesting.idleUntil { player.engineState.inPlayingState() })
            // Checks that the player also requested harbour-9's stream from the test server, not
            // only its details.
            assertTrue(videos.streamsAsked.toString(), videos.streamPath("harbour-9") in videos.streamsAsked)
            val playPause = AppTesting.allViews(first).filterIsInstance<PlayPauseControlView>().single()
            // The same control toggles: the first click pauses and the second resumes.
            playPause.performClick()
            assertTrue("paused", VideoTesting.idleUntil { player.engineState.inPausedState() })
            playPause.performClick()
            assertTrue("playing again", VideoTesting.idleUntil { player.engineState.inPlayingState() })
        }
    }

    /** In landscape a tap (down, then up) brings the auto-hidden controls back, fully shown. */
    @Test
    @Config(qualifiers = "land")
    fun aTapInLandscapeBringsTheHiddenControlsBackFullyShown() {
        VideoTesting(mapOf("harbour-9" to "Harbour at night")).use { videos ->
            val activity = open(videos, "harbour-9")
            val list = AppTesting.allViews(activity.window.decorView).filterIsInstance<RecyclerView>().single()
            // Here the wait's result is asserted, because findViewByPosition returns null until
            // the row is laid out.
            assertTrue("laid out", VideoTesting.idleUntil { list.layoutManager!!.findViewByPosition(0) != null })
            val first = list.layoutManager!!.findViewByPosition(0) as PlayerView
            val playPause = AppTesting.allViews(first).filterIsInstance<PlayPauseControlView>().single()
            // Walks up from the play/pause control to the ancestor that is a direct child of the
            // PlayerView. The visibility and alpha checks apply to that whole overlay, not only to
            // the button.
            val controls = generateSequence(playPause as View) { it.parent as? View }.first { it.parent === first }
            // Taps go to the first child of the content view, so they pass through the activity's
            // normal touch dispatch.
            val container = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            // Each tap is an ACTION_DOWN followed by an ACTION_UP at (1, 1), each with a fresh
            // uptime stamp, and each event is recycled after dispatch.
            fun tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
                val now = SystemClock.uptimeMillis()
                MotionEvent.obtain(now, now, action, 1f, 1f, 0).also { container.dispatchTouchEvent(it) }.recycle()
            }

            // After the first tap the controls must reach GONE, and the second tap must bring them
            // back.
            tap()
            assertTrue("auto-hidden", VideoTesting.idleUntil { controls.visibility == View.GONE })
            tap()
            // Waiting for an alpha of 1 as well as VISIBLE catches a show animation left partway
            // through. The message reports the alpha that was reached.
            assertTrue("alpha ${controls.alpha}", VideoTesting.idleUntil(20) { controls.visibility == View.VISIBLE && controls.alpha == 1f })
        }
    }

    /** A caller passing no instrumentation map (null) still gets the lightbox showing its video. */
    @Test
    fun aNullInstrumentationMapStillOpensTheVideo() {
        VideoTesting(mapOf("harbour-9" to "Harbour at night")).use { videos ->
            videos.initSdk(app)
            // The cast gives the null a type, so the call resolves to the overload that takes an
            // instrumentation map.
            val intent = LightBoxActivity.create(app, NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS,
                InputOptions.builder().videoUUid("harbour-9").experienceName("article").build(), null as Map<String, String>?)
            val activity = Robolectric.buildActivity(LightBoxActivity::class.java, intent).setup().get()
            val texts = AppTesting.shownTextsOnceShowing(activity, "Harbour at night")
            assertTrue(texts.toString(), "Harbour at night" in texts)
        }
    }

    @Test
    fun lightBoxSaysSoWhenTheVideoIsUnknown() {
        VideoTesting(mapOf("harbour-9" to "Harbour at night")).use { videos ->
            val activity = open(videos, "no-such-video")
            // The message is read from the SDK's resources, so the check follows its text in the
            // current locale.
            val unavailable = activity.getString(R.string.yahoo_videosdk_lightbox_video_unavailable)
            val texts = AppTesting.shownTextsOnceShowing(activity, unavailable)
            assertTrue(texts.toString(), unavailable in texts)
            // An unknown id leaves the list empty rather than showing a row without a video.
            assertEquals(0, AppTesting.allViews(activity.window.decorView).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
        }
    }
}
