package com.yahoo.mobile.client.android.newsabu.content

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.pager.AdsFallbackFragment
import com.yahoo.mobile.client.android.newsabu.content.pager.AdsPage
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerViewModel
import com.yahoo.mobile.client.android.newsabu.content.pager.UUIDPage
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.OwnNewsData
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On a data folder of the test's own: a story tapped in the news stream opens the article pager on it,
 * whether or not the one-time swipe hint runs; its ad page falls back when no ad comes.
 */
@RunWith(RobolectricTestRunner::class)
class NewsArticlePagerTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = OwnNewsData.start()
        @AfterClass @JvmStatic fun stop() = OwnNewsData.stop()
    }

    /** Taps story [n] in the started app's news stream; the intent it starts. */
    private fun tapStory(main: Activity, n: Int): Intent {
        AppTesting.shownTextsOnceShowing(main, OwnNewsData.storyTitle(n))
        var row: View? = AppTesting.allViews(main.window.decorView).first { it is TextView && it.text == OwnNewsData.storyTitle(n) }
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        return shadowOf(main).nextStartedActivity.also { assertEquals(NewsContentActivity::class.java.name, it.component?.className) }
    }

    private fun pagerOf(content: FragmentActivity): Pair<NewsArticlePagerFragment, ViewPager2> {
        val pagerFragment = content.supportFragmentManager.fragments.filterIsInstance<NewsArticlePagerFragment>().single()
        return pagerFragment to pagerFragment.requireView().requireViewById(R.id.news_content_article_pager)
    }

    private fun shownStory(pagerFragment: NewsArticlePagerFragment, pager: ViewPager2): String? {
        val pages = ViewModelProvider(pagerFragment)[NewsArticlePagerViewModel::class.java].pageList.value!!
        return (pages.getOrNull(pager.currentItem) as? UUIDPage)?.uuid
    }

    @Test
    fun tappedStoryOpensInThePagerWithAnAdPageThatFallsBack() {
        val main = AppTesting.startApp()
        AppTesting.idle(50)
        val content = Robolectric.buildActivity(NewsContentActivity::class.java, tapStory(main, 1)).setup().get() as FragmentActivity
        AppTesting.idle(30)
        val (pagerFragment, pager) = pagerOf(content)
        assertEquals(OwnNewsData.storyId(1), shownStory(pagerFragment, pager))

        val pages = ViewModelProvider(pagerFragment)[NewsArticlePagerViewModel::class.java].pageList.value!!
        pager.setCurrentItem(pages.indexOfFirst { it is AdsPage }, false)
        AppTesting.idle(5)
        // the ad stand-in has no fill: the ad page gives up after its 2 s wait and shows the fallback page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val adPage = pagerFragment.childFragmentManager.fragments.single { it.javaClass.simpleName == "AdsPageFragment" }
        assertEquals(1, adPage.childFragmentManager.fragments.filterIsInstance<AdsFallbackFragment>().size)
    }

    @Test
    fun eachTappedStoryOpensThePagerOnItselfWhetherOrNotTheSwipeHintRuns() {
        val main = AppTesting.startApp()
        AppTesting.idle(50)
        for ((n, hintShownBefore) in listOf(3 to false, 5 to false, 3 to true, 2 to true)) {
            SharedStore.getInstance().setBoolean("key_article_swipe_animation_shown", hintShownBefore)
            val controller = Robolectric.buildActivity(NewsContentActivity::class.java, tapStory(main, n)).create().start().resume()
            // the pager gets its stories and the hint's time (1.5 s wait, 1.5 s drag) passes before the window is first
            // laid out, as on a device whose first frame comes late
            AppTesting.idle(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            controller.visible()
            AppTesting.idle(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

            val (pagerFragment, pager) = pagerOf(controller.get())
            assertEquals("story $n, hint shown before: $hintShownBefore", OwnNewsData.storyId(n), shownStory(pagerFragment, pager))
            assertEquals("the hint has run", true, SharedStore.getInstance().getBoolean("key_article_swipe_animation_shown", false))
            controller.pause().stop().destroy()
        }
    }
}
