package com.yahoo.mobile.client.android.newsabu.tvtab

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.view.sections.ArticleHeaderView
import com.valsatec.article.ui.view.sections.ArticlePlayerVideoView
import com.dratemex.mobile.client.android.player.VideoTesting
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.OwnNewsData
import java.net.URL
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * TV tab and its video stories, on a news-server data folder of the test's own: the app starts as
 * StartAppTest starts it, the user taps "TV" in the bottom navigation; the TV tab shows its title and the now-playing
 * stream with the server's video (p13n-videos); a tap on the video opens its story with its title and its player.
 */
@RunWith(RobolectricTestRunner::class)
class TvTabFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = OwnNewsData.start()
        @AfterClass @JvmStatic fun stop() = OwnNewsData.stop()
    }

    private fun openTvTab(): FragmentActivity {
        val activity = AppTesting.startApp() as FragmentActivity
        AppTesting.idle(20)
        AppTesting.tapTab(activity, R.string.btm_nav_tv)
        AppTesting.idle(40)
        return activity
    }

    @Test
    fun tappingTvShowsTheServersVideos() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openTvTab()

        val tvTab = activity.supportFragmentManager.fragments.filterIsInstance<TvTabFragment>().single()
        assertTrue("TV tab shown", tvTab.isVisible)
        val texts = AppTesting.shownTexts(tvTab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.btm_nav_tv), OwnNewsData.VIDEO_TITLE)))
    }

    @Test
    fun tappedVideoOpensItsStoryWithItsTitle() {
        val activity = openTvTab()
        var title: View? = AppTesting.allViews(activity.window.decorView).first { it is TextView && it.text == OwnNewsData.VIDEO_TITLE }
        while (title != null && !title.hasOnClickListeners()) title = title.parent as? View
        title!!.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewsContentActivity::class.java.name, intent.component?.className)

        val story = Robolectric.buildActivity(NewsContentActivity::class.java, intent).setup().get()
        AppTesting.idle(30)
        val shown = AppTesting.shownTexts(story.window.decorView)
        val header = AppTesting.allViews(story.window.decorView).filterIsInstance<ArticleHeaderView>().singleOrNull()
        assertEquals("title (texts shown: $shown)", OwnNewsData.VIDEO_TITLE, header?.getContent()?.title)
        assertEquals(ArticleType.VIDEO, header?.getContent()?.type)
        // the page engine reports the video's page drawn (Robolectric's WebView draws nothing and reports nothing)
        AppTesting.allViews(story.window.decorView).filterIsInstance<WebView>().forEach {
            shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl)
        }
        val player = AppTesting.allViews(story.window.decorView).filterIsInstance<ArticlePlayerVideoView>().single()
        assertTrue("the video's player shows", player.isShown)
    }

    /**
     * Player: the TV tab's videos play through the video SDK's player. With a video server of the test's own
     * (each video of the news server's feed under its own title and stream), a video the tab shows is resolved by
     * that server, its stream is asked for, and play and pause move the player (ExoPlayer) between playing and paused.
     */
    @Test
    fun tvTabVideosResolveThroughTheVideoServerAndPlay() {
        val feed = JSONObject(URL(System.getProperty("newsabu.api.host") +
            "/api/v1/gql/saved_query?namespace=news&version=v1&id=p13n-videos&start=0&count=20").readText())
        val ids = feed.getJSONObject("data").getJSONArray("videos").let { v -> (0 until v.length()).map { v.getJSONObject(it).getString("id") } }
        VideoTesting(ids.associateWith { "Our own cut of $it" }).use { videos ->
            val player = AppTesting.tvTabPlayer()
            assertTrue("a video resolved", VideoTesting.idleUntil { player()?.isPlaybackReady == true })
            val video = player()!!
            val id = video.currentMediaItem.id
            assertEquals("Our own cut of $id", video.currentMediaItem.title)
            assertTrue(videos.streamsAsked.toString(), videos.streamPath(id) in videos.streamsAsked)

            video.play()
            assertTrue("playing", VideoTesting.idleUntil { video.engineState.inPlayingState() && video.currentPositionMs > 0 })
            video.pause()
            assertTrue("paused", VideoTesting.idleUntil { video.engineState.inPausedState() })
            VideoTesting.idleUntil(5) { false } // the playback thread reports where it stopped
            val pausedAt = video.currentPositionMs
            VideoTesting.idleUntil(5) { false }
            assertEquals(pausedAt, video.currentPositionMs)
        }
    }
}
