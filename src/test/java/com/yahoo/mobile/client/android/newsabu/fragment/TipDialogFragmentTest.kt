/*
 * Exercises the first-save tip dialog with a fresh SharedStore. In that state the stream tip is
 * due. The dialog is shown and its bubble text is compared with the string resource. A tap on the
 * root view then dismisses it, and the final checks show that seeing the stream tip also clears
 * the article variant.
 */
package com.yahoo.mobile.client.android.newsabu.fragment

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-save tip: shown until seen once; a tap closes it and marks it seen for stream and article. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TipDialogFragmentTest {

    @Test
    fun firstSaveTipShowsItsBubbleAndATapMarksItSeen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // shouldShowTip reads the store, so it must be initialised first; an empty store reports
        // the tip as due.
        SharedStore.getInstance().init(activity.application)
        assertTrue(TipDialogFragment.shouldShowTip(TipDialogFragment.TIP_FIRST_SAVE_IN_STREAM))

        // The three floats are passed as they stand; this test checks only the bubble's text, not
        // where the bubble is placed.
        TipDialogFragment.getInstance(TipDialogFragment.TIP_FIRST_SAVE_IN_STREAM, 300f, 500f, 40f)
            .show(activity.supportFragmentManager, TipDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val tip = activity.supportFragmentManager.findFragmentByTag(TipDialogFragment.TAG) as TipDialogFragment
        val root = tip.requireView()
        assertEquals(activity.getString(R.string.tip_first_save_has_follow_feature),
            root.requireViewById<TextView>(R.id.tvBubbleMsg).text.toString())

        // The tap goes to the dialog's root view rather than the bubble, and that alone is enough
        // to close it.
        root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(TipDialogFragment.TAG))
        assertFalse(TipDialogFragment.shouldShowTip(TipDialogFragment.TIP_FIRST_SAVE_IN_STREAM))
        // The tip was shown only for the stream, yet the article variant is now also reported as
        // seen.
        assertFalse(TipDialogFragment.shouldShowTip(TipDialogFragment.TIP_FIRST_SAVE_IN_ARTICLE))
    }
}
