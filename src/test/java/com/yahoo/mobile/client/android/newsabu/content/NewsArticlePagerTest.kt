package com.yahoo.mobile.client.android.newsabu.content

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.pager.AdsFallbackFragment
import com.yahoo.mobile.client.android.newsabu.content.pager.AdsPage
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerViewModel
import com.yahoo.mobile.client.android.newsabu.content.pager.UUIDPage
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2 and 4: a story tapped in the news stream opens the article pager on it; its ad page falls back when no ad comes. */
@RunWith(RobolectricTestRunner::class)
class NewsArticlePagerTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tappedStoryOpensInThePagerWithAnAdPageThatFallsBack() {
        val main = AppTesting.startApp()
        AppTesting.idle(50)
        var row: View? = AppTesting.allViews(main.window.decorView).first { it is TextView && it.text == "City opens new riverside park" }
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsContentActivity::class.java.name, intent.component?.className)

        val content = Robolectric.buildActivity(NewsContentActivity::class.java, intent).setup().get() as FragmentActivity
        AppTesting.idle(30)
        val pagerFragment = content.supportFragmentManager.fragments.filterIsInstance<NewsArticlePagerFragment>().single()
        val pager = pagerFragment.requireView().requireViewById<ViewPager2>(R.id.news_content_article_pager)
        val pages = ViewModelProvider(pagerFragment)[NewsArticlePagerViewModel::class.java].pageList.value!!
        assertEquals("topstories-001", (pages[pager.currentItem] as UUIDPage).uuid)

        pager.setCurrentItem(pages.indexOfFirst { it is AdsPage }, false)
        AppTesting.idle(5)
        // the ad stand-in has no fill: the ad page gives up after its 2 s wait and shows the fallback page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val adPage = pagerFragment.childFragmentManager.fragments.single { it.javaClass.simpleName == "AdsPageFragment" }
        assertEquals(1, adPage.childFragmentManager.fragments.filterIsInstance<AdsFallbackFragment>().size)
    }
}
