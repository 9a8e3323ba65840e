package com.yahoo.mobile.client.android.newsabu.tvtab

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * TV tab (job 7): the app starts as StartAppTest starts it, the user taps "TV" in the bottom navigation; the TV tab shows
 * its title and the now-playing stream with a video of stubs/news-server/data/videos.jsonl (p13n-videos).
 */
@RunWith(RobolectricTestRunner::class)
class TvTabFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tappingTvShowsTheServersVideos() {
        val app = RuntimeEnvironment.getApplication()
        val activity = AppTesting.startApp()
        AppTesting.idle(20)
        AppTesting.tapTab(activity, R.string.btm_nav_tv)
        AppTesting.idle(40)

        val tvTab = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TvTabFragment>().single()
        assertTrue("TV tab shown", tvTab.isVisible)
        val texts = AppTesting.shownTexts(tvTab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.btm_nav_tv), "Evening news live")))
    }
}
