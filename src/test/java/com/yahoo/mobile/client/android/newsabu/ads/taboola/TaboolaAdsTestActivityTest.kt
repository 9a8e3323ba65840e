/*
 * Each test opens TaboolaAdsTestActivity with an explicit intent, clicks one of its buttons and
 * idles the main looper before looking in R.id.fragment_container. One then presses back and
 * expects the container empty and the buttons shown again; the other collects every text in the
 * shown fragment's view tree and looks for the first row's position label.
 */
package com.yahoo.mobile.client.android.newsabu.ads.taboola

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticleTaboolaAdTestPageFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Ads test screen: opened as the developer settings open it (an explicit intent); the article ad test
 * button shows NewsArticleTaboolaAdTestPageFragment (no Taboola request: taboola.api.url is unset), and back returns
 * to the buttons; an ad type button shows TaboolaAdsTestFragment's test rows for that unit.
 */
@RunWith(RobolectricTestRunner::class)
class TaboolaAdsTestActivityTest {

    @Test
    fun articleAdTestOpensItsPageAndBackReturns() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TaboolaAdsTestActivity::class.java, Intent(app, TaboolaAdsTestActivity::class.java)).setup().get()
        activity.requireViewById<View>(R.id.btn_article_ad_test).performClick()
        // Fragment transactions run on the main looper, so without idling the container could
        // still read as empty.
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue("$shown", shown is NewsArticleTaboolaAdTestPageFragment && shown.isVisible)

        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back pops the shown fragment, so after the looper runs the container holds none.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) == null)
        assertTrue(activity.requireViewById<View>(R.id.btn_article_ad_test).isShown)
    }

    @Test
    fun adTypeButtonOpensItsTestRows() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TaboolaAdsTestActivity::class.java, Intent(app, TaboolaAdsTestActivity::class.java)).setup().get()
        activity.requireViewById<View>(R.id.btn_homepage_stream_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue("$shown", shown is TaboolaAdsTestFragment)
        val rows = texts(shown!!.requireView())
        // "item position: 0" is the label expected on the first test row.
        assertTrue(rows.toString(), rows.contains("item position: 0"))
    }

    /**
     * Walks the tree depth first: a TextView gives its text, a ViewGroup the texts of its children
     * in order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> =
        (if (view is TextView) listOf(view.text.toString()) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
}
