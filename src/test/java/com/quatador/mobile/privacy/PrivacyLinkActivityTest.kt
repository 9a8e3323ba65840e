package com.quatador.mobile.privacy

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.yahoo.mobile.client.android.newsabu.activity.SettingsActivity
import java.net.URL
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
 * Privacy: the settings' privacy dashboard entry (SettingsActivity.handlePrivacyDashboardClicked) opens
 * PrivacyLinkActivity, which makes a device session at the privacy service (stubs/privacy-server, privacy.api.url)
 * and opens the session's dashboard page in the browser, then closes.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinkActivityTest {

    private val server = PrivacyServer.start(0).also { System.setProperty("privacy.api.url", it.baseUrl) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("privacy.api.url")
    }

    @Test
    fun dashboardEntryOpensTheSessionsDashboardPage() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        settings.handlePrivacyDashboardClicked()
        val request = shadowOf(settings).nextStartedActivity
        val screen = Robolectric.buildActivity(PrivacyLinkActivity::class.java, request).setup().get()

        var browser: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (browser == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            browser = shadowOf(screen).nextStartedActivity
        }

        assertNotNull("no page opened", browser)
        assertEquals(Intent.ACTION_VIEW, browser!!.action)
        val page: Uri = browser.data!!
        assertEquals(Uri.parse(server.baseUrl).authority, page.authority)
        assertEquals("/privacy/dashboard", page.path)
        // the page is the one of the session just made for this app
        assertTrue(URL(page.toString()).readText().contains(app.packageName))
        assertTrue(screen.isFinishing)
    }
}
