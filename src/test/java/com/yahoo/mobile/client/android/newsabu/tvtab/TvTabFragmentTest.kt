package com.yahoo.mobile.client.android.newsabu.tvtab

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.view.sections.ArticleHeaderView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.OwnNewsData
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
 * TV tab (job 7) and its video stories (job 6), on a news-server data folder of the test's own: the app starts as
 * StartAppTest starts it, the user taps "TV" in the bottom navigation; the TV tab shows its title and the now-playing
 * stream with the server's video (p13n-videos); a tap on the video opens its story with its title.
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
    }
}
