/*
 * Exercises SuperAppPopupDialogActivity after initialising SharedStore with the application.
 * launchIfNeed starts the activity from a host only on the first call. The captured intent then
 * builds an activity holding one SuperAppPopupDialogFragment, which a back press finishes.
 * Recreating the activity still leaves a single dialog fragment.
 */
package com.yahoo.mobile.client.android.newsabu.popup

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/** Super-app pop-up: shown once through launchIfNeed; back closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuperAppPopupDialogActivityTest {

    @Test
    fun popupOpensOnceWithItsDialogAndBackClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        SharedStore.getInstance().init(app)
        val newsTab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertTrue(SuperAppPopupDialogActivity.launchIfNeed(newsTab))
        // Kept so the pop-up activity can be built from exactly what launchIfNeed started.
        val intent = shadowOf(newsTab).nextStartedActivity
        // A second call returns false and starts nothing, so the next started activity is null.
        assertFalse(SuperAppPopupDialogActivity.launchIfNeed(newsTab))
        assertEquals(null, shadowOf(newsTab).nextStartedActivity)

        val activity = Robolectric.buildActivity(SuperAppPopupDialogActivity::class.java, intent).setup().get()
        assertTrue(activity.supportFragmentManager.fragments.single() is SuperAppPopupDialogFragment)
        // Sent through the dispatcher, as a system back press would be.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun popupRecreatedOnRotationKeepsOneDialog() {
        SharedStore.getInstance().init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(SuperAppPopupDialogActivity::class.java).setup()
        // recreate destroys and rebuilds the activity, so a restored fragment plus a newly added
        // one would make single() fail.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.single() is SuperAppPopupDialogFragment)
    }
}
