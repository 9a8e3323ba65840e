package com.yahoo.mobile.client.android.abu.tv.live

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratemex.mobile.client.android.player.VideoTesting
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/**
 * A live video of the news server's data whose chat room is moderated opens the live screen from the app's
 * video page (NewsContentActivity); the live screen stays open on its chat room and shows the video's title in the
 * chat page. An id with no chat room closes the live screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var news: NewsServer
    // The live video's stream, which the player reads its picture size from (the chat waits for it).
    private val video = VideoTesting(mapOf("harbour-live" to "Harbour cam live"))

    @Before
    fun start() {
        val data = folder.newFolder("news").toPath()
        Files.writeString(data.resolve("videos.jsonl"), """{"id": "harbour-live", "title": "Harbour cam live",
            "description": "The harbour, streamed live.", "contentType": "VIDEO",
            "canonicalUrl": {"url": "https://video.example/harbour-live.html"}, "pubDate": "2026-12-17T10:00:00Z",
            "thumbnail": {"originalUrl": "https://img.example/h.jpg", "originalWidth": 1280, "originalHeight": 720},
            "rating": {"targetKey": "harbour-live", "thumbsUpCount": 0}, "chatRoom": {"moderationType": "PRE"},
            "liveVideo": {"scheduledStart": "2026-12-17T10:00:00Z", "scheduledEnd": "2026-12-17T11:00:00Z",
            "eventStart": "2026-12-17T10:00:00Z", "eventStop": "", "status": "live"}}""".replace("\n", " "))
        news = NewsServer.start(0, data)
        System.setProperty("newsabu.api.host", news.baseUrl)
        System.setProperty(LiveChat.DATABASE_URL_PROPERTY, news.baseUrl + "/livechat")
    }

    @After
    fun stop() {
        news.stop(); video.close()
        listOf("newsabu.api.host", "video.api.base.url", LiveChat.DATABASE_URL_PROPERTY).forEach { System.clearProperty(it) }
    }

    @Test
    fun liveVideoOpensTheLiveScreenWithItsChat() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(NewsContentActivity::class.java,
            NewsContentActivity.getIntentForUUID(app, "harbour-live", isVideo = true)).setup().get()
        idleUntil { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, next?.component?.className)

        val activity = Robolectric.buildActivity(LiveActivity::class.java, next).setup().get()
        val seen = ArrayList<String>()
        idleUntil { seen.clear(); texts(activity.window.decorView, seen); "Harbour cam live" in seen }
        assertFalse(activity.isFinishing)
        assertTrue(seen.toString(), seen.contains("Harbour cam live"))
    }

    @Test
    fun idWithNoChatRoomClosesTheLiveScreen() {
        val activity = Robolectric.buildActivity(LiveActivity::class.java,
            LiveActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "no-such-video")).setup().get()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** Lets the app's threads and the main looper run until [done] (at most 5 s). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(50) {
            if (done()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }
}
