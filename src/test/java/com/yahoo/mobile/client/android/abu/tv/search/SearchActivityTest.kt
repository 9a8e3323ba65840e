package com.yahoo.mobile.client.android.abu.tv.search

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.R
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 20: the TV tab's video search; a keyword typed and entered lists the news server's matching videos (SearchResultFragment). */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private val server = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("newsabu.api.host")
    }

    @Test
    fun enteredKeywordListsTheServersVideos() {
        val app = RuntimeEnvironment.getApplication()
        SearchActivity.launch(app, SearchActivity.SearchType.VIDEO)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val input = activity.requireViewById<EditText>(R.id.searchInput)
        input.setText("sourdough")
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))

        val decor = activity.window.decorView
        val seen = ArrayList<String>()
        repeat(50) {
            if (seen.contains("Bakery prize: the winning sourdough")) return@repeat
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 1080, 1920)
            seen.clear(); texts(decor, seen)
        }
        // the one video of stubs/news-server/data/videos.jsonl that mentions the word; no other video is listed
        assertTrue(seen.toString(), seen.contains("Bakery prize: the winning sourdough"))
        assertTrue(seen.toString(), "Knife skills for beginners" !in seen)
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }
}
