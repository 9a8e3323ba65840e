/*
 * Checks that a BaseActivity subclass shows a feature cue as a popup on its content view, refuses
 * a second cue while the first is showing, and closes the popup on the next touch.
 */
package com.yahoo.mobile.client.android.abu.common.activity

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.yahoo.mobile.client.android.abu.common.featurehint.FeatureHintHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The abu base screen: a feature cue shows once at a time and the next touch dismisses it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseActivityTest {

    /**
     * An empty subclass, so Robolectric can build and run BaseActivity's own behaviour.
     */
    class Screen : BaseActivity()

    @Test
    fun featureCueShowsOnceAndTheNextTouchDismissesIt() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().visible().get()
        val anchor = screen.requireViewById<View>(android.R.id.content)
        val cue = FeatureHintHelper.FeatureHintConfig("Swipe for more")
        assertTrue(screen.showFeatureCue(anchor, cue, false))
        /**
         * The same popup reference is checked again after the touch, so it must be this cue's
         * popup.
         */
        val popup = shadowOf(screen.application).latestPopupWindow
        assertTrue(popup.isShowing)
        /**
         * The first cue is still showing, so this call must return false.
         */
        assertFalse(screen.showFeatureCue(anchor, cue, false))

        val now = SystemClock.uptimeMillis()
        /**
         * A single ACTION_DOWN at (1, 1), with down and event time both now, is enough. No
         * ACTION_UP follows.
         */
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(popup.isShowing)
    }
}
