package com.yahoo.mobile.client.android.newsabu.tvtab

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.newsabu.R
import newsserver.NewsServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * TV tab (job 7): the app starts as StartAppTest starts it, the user taps "TV" in the bottom navigation; the TV tab shows
 * its title and the now-playing stream with a video of stubs/news-server/data/videos.jsonl (p13n-videos).
 */
@RunWith(RobolectricTestRunner::class)
class TvTabFragmentTest {

    companion object {
        private lateinit var server: NewsServer

        @BeforeClass @JvmStatic
        fun start() {
            server = NewsServer.start(0)
            System.setProperty("newsabu.api.host", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("newsabu.api.host")
        }
    }

    @Test
    fun tappingTvShowsTheServersVideos() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), launcher.setClassName(app, info.name)).setup().get()
        idle(20)
        val nav = activity.requireViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.main_navigation)
        val tv = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.single { it.title == app.getString(R.string.btm_nav_tv) }
        nav.requireViewById<View>(tv.itemId).performClick()
        idle(40)

        val tvTab = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TvTabFragment>().single()
        assertTrue("TV tab shown", tvTab.isVisible)
        val texts = shownTexts(tvTab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.btm_nav_tv), "Evening news live")))
    }

    private fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shownTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownTexts(g.getChildAt(it)) } } ?: emptyList())
    }
}
