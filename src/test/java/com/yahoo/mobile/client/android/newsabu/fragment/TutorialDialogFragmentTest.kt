/*
 * Checks the tutorial overlay for the article page. The overlay is shown on a bare activity with
 * SharedStore initialised. After the main looper is drained, the sidebar and bottom-navigation
 * hints are hidden and the content-opened flag is cleared. The looper clock is then moved on five
 * seconds to show that the overlay removes itself.
 */
package com.yahoo.mobile.client.android.newsabu.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tutorial overlay: the article page hides the sidebar hints, marks itself seen and closes itself after 5 s. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TutorialDialogFragmentTest {

    @Test
    fun contentTutorialIsMarkedSeenAndClosesByItself() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SharedStore.getInstance().init(activity.application)
        // PAGE_CONTENT selects the article-page layout, which is why both hint views below are
        // GONE.
        TutorialDialogFragment.getInstance(TutorialDialogFragment.PAGE_CONTENT).show(activity.supportFragmentManager, "tutorial")
        shadowOf(Looper.getMainLooper()).idle()

        val tutorial = activity.supportFragmentManager.findFragmentByTag("tutorial") as TutorialDialogFragment
        val view = tutorial.requireView()
        assertEquals(View.GONE, view.requireViewById<View>(R.id.tvSidebar).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.tvBottomNavigationMessage).visibility)
        // The default passed is true, so reading false proves the overlay wrote the flag rather
        // than finding it unset.
        assertFalse(SharedStore.getInstance().getBoolean("IsAppOpenedForContent", true))

        // Robolectric's paused main looper runs delayed tasks only when its clock is advanced;
        // without this the timed close never fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(activity.supportFragmentManager.findFragmentByTag("tutorial"))
    }
}
