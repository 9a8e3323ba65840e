/*
 * Drives OnboardingFragment inside a bare AppCompatActivity under a plain Application. It checks
 * the page titles against OnBoardingUtils.onBoardingItems, moves through the pages with the action
 * button, and expects the last click to call onFinishOnboarding and to store false under
 * PREF_APP_ON_BOARDING.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding: the image pages in order, "next" walks them, the last "finish" ends onboarding for good. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingFragmentTest {

    /**
     * Walks the pager one click at a time, then finishes, counting the listener's finish calls.
     */
    @Test
    fun actionButtonWalksThePagesAndFinishEndsOnboarding() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Must stay 0 until the click on the last page.
        var finished = 0
        val onboarding = OnboardingFragment.newInstance().apply {
            setOnboardingListener(object : OnboardingFragment.OnboardingListener {
                override fun onSkipOnboarding() {}
                override fun onFinishOnboarding() { finished++ }
            })
        }
        // commitNow builds the view and its child pages before the lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, onboarding, OnboardingFragment.TAG).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = onboarding.requireView()
        val pages = onboarding.childFragmentManager.fragments.filterIsInstance<OnboardingImageFragment>()
        // Assumes every item is an ImageItem; any other type makes this cast throw.
        val expected = OnBoardingUtils.onBoardingItems.map { activity.getString((it as ImageItem).titleRes) }
        // Compared as sets, because the child manager's fragment order need not match page order.
        assertEquals(expected.toSet(), pages.map { it.requireView().requireViewById<TextView>(R.id.title).text.toString() }.toSet())

        val pager = view.requireViewById<ViewPager>(R.id.onboarding_viewpager)
        val action = view.requireViewById<TextView>(R.id.onboarding_action_button)
        // With n pages, n - 1 clicks move from page 0 to page n - 1; for example, 3 pages take 2
        // clicks and reach currentItem 2, where the button reads finish.
        repeat(expected.size - 1) { action.performClick() }
        assertEquals(expected.size - 1, pager.currentItem)
        assertEquals(activity.getString(R.string.onboarding_action_finish), action.text.toString())
        assertEquals(0, finished)

        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, finished)
        // The default is true, so this passes only if false was actually written.
        assertFalse(activity.getSharedPreferences(OnboardingFragment.PREF_APP_ON_BOARDING, Context.MODE_PRIVATE)
            .getBoolean(OnboardingFragment.PREF_APP_ON_BOARDING, true))
    }
}
