package com.yahoo.mobile.client.android.abu.tv.provider

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.CommonModule
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 19: a content provider's stream, opened with the app's intent, shows the provider and its stories from the news server. */
@RunWith(RobolectricTestRunner::class)
class ProviderStreamActivityTest {

    private val server = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("newsabu.api.host")
    }

    @Test
    fun providerStreamShowsTheProvidersStories() {
        val app = RuntimeEnvironment.getApplication()
        val intent = CommonModule.app.intentProvider.getProviderStreamIntentByUUID(app, "daily-courier", "content-provider")
        val activity = Robolectric.buildActivity(ProviderStreamActivity::class.java, intent).setup().get()
        val decor = activity.window.decorView
        val seen = ArrayList<String>()
        repeat(50) {
            if (seen.contains("City opens new riverside park")) return@repeat
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 1080, 1920)
            seen.clear(); texts(decor, seen)
        }
        // the provider's stories of stubs/news-server/data/lists (topstories-001 is by Daily Courier)
        assertTrue(seen.toString(), seen.containsAll(listOf("Daily Courier's Stream", "City opens new riverside park")))
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }
}
