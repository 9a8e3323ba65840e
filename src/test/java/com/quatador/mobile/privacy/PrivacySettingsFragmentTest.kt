/*
 * Checks the privacy settings view and the GDPR lookup against local news and privacy stub
 * servers. Their base URLs go into system properties when the test instance is built and are
 * cleared after each test. The first test goes from a bare activity into MySettingActivity, clicks
 * the privacy entry found by its text, and polls the fragment's view for a shown, non-empty
 * ListView. The second sets a German default locale, clears the stored privacy data and asks the
 * traps manager for the GDPR status. idle and find are the shared helpers for waiting and for
 * searching the view tree.
 */
package com.quatador.mobile.privacy

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.settings.MySettingActivity
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import privacyserver.PrivacyServer

/**
 * Privacy: the privacy entry of the app's settings (MySettingFragment) opens the privacy settings view
 * (PrivacySettingsFragment), which fetches the device's consent record from the consent service
 * (stubs/privacy-server, privacy.api.url) and lists the record's privacy links for the device's locale.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsFragmentTest {

    /**
     * Both servers start on port 0, an ephemeral port, once per test instance, so each test gets
     * its own pair.
     */
    private val news = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    private val privacy = PrivacyServer.start(0).also { System.setProperty("privacy.api.url", it.baseUrl) }

    @After
    fun stop() {
        news.stop()
        privacy.stop()
        System.clearProperty("newsabu.api.host")
        System.clearProperty("privacy.api.url")
    }

    @Test
    fun privacyEntryListsTheConsentRecordsLinks() {
        val app = RuntimeEnvironment.getApplication()
        val sidebar = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MySettingActivity.launch(sidebar)
        val settings = Robolectric.buildActivity(MySettingActivity::class.java, shadowOf(sidebar).nextStartedActivity).setup().get()
        idle(10)
        val entry = find(settings.window.decorView) { it is TextView && it.text == app.getString(R.string.settings_privacy) }!!
        // The matched TextView may not be clickable itself, so the walk climbs its parents to the
        // first view with a click listener.
        generateSequence(entry) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        var list: ListView? = null
        // Up to 100 rounds of about 100 ms each. The loop ends early once the list has rows; a
        // list that stays empty still goes on to the checks below.
        for (i in 0 until 100) {
            idle(1)
            val view = settings.supportFragmentManager.findFragmentByTag(PrivacyLink.PRIVACY_SETTINGS_VIEW_TAG)?.view
            list = view?.let { find(it) { v -> v is ListView && v.isShown } } as ListView?
            if (list != null && list.childCount > 0) break
        }
        assertNotNull("no links shown", list)
        // Each row's label is its first TextView in depth-first order.
        val labels = (0 until list!!.childCount).map { (find(list.getChildAt(it)) { v -> v is TextView } as TextView).text.toString() }
        // the links of stubs/privacy-server/data/privacy-links.json for "en"
        assertEquals(listOf("Privacy dashboard", "Privacy Policy"), labels)
    }

    @Test
    fun gdprStatusOfADeviceWithNoStoredRecordIsLookedUpAtTheConsentService() {
        val locale = Locale.getDefault()
        // The previous default locale is saved above and restored in finally, so later tests keep
        // it.
        Locale.setDefault(Locale.GERMANY)
        try {
            val manager = PrivacyTrapsManager.getInstance(RuntimeEnvironment.getApplication())
            // Clearing the device's stored data makes the status come from the consent service,
            // not from a kept record.
            manager.clearPrivacyDataForGuid("device")
            val answer = ArrayBlockingQueue<Boolean>(1)
            val cached = manager.isGDPR(null, object : GDPRStatusCallback {
                override fun success(isGDPR: Boolean) { answer.add(isGDPR) }
                override fun failure(exception: Exception?) { answer.add(false) }
            })
            // a device in Germany: the consent service's record is in GDPR jurisdiction
            assertTrue(cached || answer.poll(10, TimeUnit.SECONDS) == true)
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * Each round sleeps, which gives background work time to post to the main thread, then runs
     * whatever was posted.
     */
    private fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth-first in pre-order. It returns the view itself if it matches, else the first
     * match among its children in index order. It returns null when no view in the tree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
