/*
 * Checks the blocker screen that launchForRegionBlock starts. With a URL, it shows the region
 * description, a "more" link and a button, each with its string resource, and back makes it
 * finish. With a null URL, the link is hidden. Each launch is read from the caller's shadow as the
 * next started intent and built into a real BlockerActivity.
 */
package com.yahoo.mobile.client.android.abu.common.blocker

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The abu region blocker: reason, a "more" link only with a URL, and back closes the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbuBlockerActivityTest {

    @Test
    fun regionBlockShowsReasonAndLinkAndBackClosesTheTask() {
        val app = RuntimeEnvironment.getApplication()
        val current = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BlockerActivity.launchForRegionBlock(current, "https://example.com/why")
        // nextStartedActivity pops the intent that the call above started, so each launch must be
        // read exactly once, right after it.
        val blocker = Robolectric.buildActivity(BlockerActivity::class.java, shadowOf(current).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.region_blocker_description), blocker.requireViewById<TextView>(R.id.description).text.toString())
        val more = blocker.requireViewById<TextView>(R.id.more)
        assertEquals(View.VISIBLE, more.visibility)
        assertEquals(app.getString(R.string.region_blocker_more), more.text.toString())
        assertEquals(app.getString(R.string.region_blocker_button), blocker.requireViewById<TextView>(R.id.button).text.toString())
        // Back is sent through the dispatcher, as a system back press would be, and the blocker
        // must be finishing afterwards.
        blocker.onBackPressedDispatcher.onBackPressed()
        assertTrue(blocker.isFinishing)

        // The same caller launches again with no URL, and the link view must then be GONE rather
        // than merely empty.
        BlockerActivity.launchForRegionBlock(current, null)
        val noLink = Robolectric.buildActivity(BlockerActivity::class.java, shadowOf(current).nextStartedActivity).setup().get()
        assertEquals(View.GONE, noLink.requireViewById<View>(R.id.more).visibility)
    }
}
