/*
 * Runs the app's launcher activity against a local news server and checks the like buttons on the
 * TV tab. The server starts when the test instance is created, and its base URL is published as
 * the newsabu.api.host system property before the activity is built. After each test the server is
 * stopped and the property cleared. The test taps the TV item of the bottom navigation, gathers
 * every shown like button, and checks that one count reads 3 and that tapping the first button
 * opens the sign-in screen.
 */
package com.yahoo.mobile.client.android.ratingview.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.abu.common.account.InterMediateActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.ratingview.R as RatingR
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The TV tab's video cards carry the like button (RatingButtonCountImp) with the video's like count from
 * the news server; a signed-out user's tap on it opens sign-in (InterMediateActivity).
 */
@RunWith(RobolectricTestRunner::class)
class RatingButtonCountImpTest {

    private val server = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("newsabu.api.host")
    }

    @Test
    fun tvCardShowsLikesAndTapAsksToSignIn() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test unless the package declares exactly one launcher activity.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), launcher.setClassName(app, info.name)).setup().get()
        idle(20)
        val nav = activity.requireViewById<BottomNavigationView>(R.id.main_navigation)
        // The TV item is matched by its title text, and then its view inside the navigation bar is
        // clicked the way a user tap would be.
        val tv = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.single { it.title == app.getString(R.string.btm_nav_tv) }
        nav.requireViewById<View>(tv.itemId).performClick()
        idle(40)

        val buttons = ArrayList<RatingButtonCountImp>().also { find(activity.window.decorView, it) }
        val counts = buttons.map { it.requireViewById<android.widget.TextView>(RatingR.id.rating_count).text.toString() }
        // video-004 "Evening news live" has 3 likes in stubs/news-server/data/videos.jsonl
        assertTrue(counts.toString(), counts.contains("3"))
        buttons.first().performClick()
        assertEquals(InterMediateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Each turn sleeps 100 ms of real time and then runs whatever is due on the main looper. For
     * example, idle(20) gives replies about 2 seconds to be posted back.
     */
    private fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first walk that skips any view that is not shown, together with its whole subtree,
     * so only buttons a user could see are gathered, in layout order.
     */
    private fun find(v: View, out: MutableList<RatingButtonCountImp>) {
        if (!v.isShown) return
        if (v is RatingButtonCountImp) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), out)
    }
}
