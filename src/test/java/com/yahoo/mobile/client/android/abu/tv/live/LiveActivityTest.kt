package com.yahoo.mobile.client.android.abu.tv.live

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratemex.mobile.client.android.player.VideoTesting
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 18: the live screen, opened with the app's intent for a live video, stays open on its chat room and shows the video's title in the chat page. */
@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {

    private val news = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    // The live video's stream, which the player reads its picture size from (the chat waits for it).
    private val video = VideoTesting(mapOf("video-004" to "Evening news live"))

    @After
    fun stop() {
        news.stop(); video.close()
        System.clearProperty("newsabu.api.host")
    }

    @Test
    fun liveScreenShowsTheVideosChat() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LiveActivity::class.java, LiveActivity.getLaunchIntent(app, "video-004")).setup().get()
        val decor = activity.window.decorView
        val seen = ArrayList<String>()
        repeat(50) {
            if (seen.contains("Evening news live")) return@repeat
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            seen.clear(); texts(decor, seen)
        }
        assertFalse(activity.isFinishing)
        assertTrue(seen.toString(), seen.contains("Evening news live"))
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }
}
