/*
 * Checks that a survey named in remote config is shown from the app's start. A local HTTP server
 * serves the config JSON, and its address goes into the yconfig.endpoint property. The test waits
 * until the config manager holds the nps_survey object, marks onboarding done and starts the app.
 * It builds the survey intent the app started into OASurveyActivity and feeds its web view client
 * an in-domain page, then the end page. The companion owns the server and resets the config
 * manager singleton, so other classes get a fresh one.
 */
package com.quatador.mobile.analytics.nps

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.mobile.client.android.newsabu.onboarding.OnboardingFragment
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import java.net.InetSocketAddress
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Survey: remote config naming a survey ("nps_survey") makes the app's start (MainControlActivity's first
 * screens, once onboarding is done) open the survey screen on it; a page inside the allowed survey domain loads in it,
 * and the end page closes it with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class OASurveyActivityTest {

    companion object {
        private const val SURVEY = "https://s.yimg.com/uc/sf/nps/html/survey_en.html"

        /**
         * Created when the companion loads, bound to an ephemeral loopback port (0). It is started
         * only in start(), and its port is read after that for the endpoint.
         */
        private val config = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/config") { exchange ->
                val body = ("""{"com.yahoo.mobile.client.android.newsabu":{"nps_survey":""" +
                    """{"url":"$SURVEY","min_delay_seconds":0,"min_install_seconds":0}}}""").toByteArray()
                // The exact body length is sent as the content length before the body is written.
                // Closing the stream through use ends the exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }

        @BeforeClass @JvmStatic fun start() {
            config.start()
            System.setProperty("yconfig.endpoint", "http://127.0.0.1:${config.address.port}/config")
            AppTesting.startNewsServer()
        }

        @AfterClass @JvmStatic fun stop() {
            config.stop(0)
            System.clearProperty("yconfig.endpoint")
            AppTesting.stopNewsServer()
            // Cleared after the class as well, so later classes do not reuse a manager still
            // pointed at the stopped server.
            ConfigManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun surveyOfTheConfigShowsFromTheAppsStartAndStaysOpenInItsDomain() {
        val app = RuntimeEnvironment.getApplication()
        // the config manager is a process singleton: a fresh one fetches from this test's config server
        ConfigManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val configManager = ConfigManager.getInstance(app)
        configManager.setup()
        configManager.forceRefresh(null)
        // Polls for up to 10 seconds, idling the main looper each round so the fetch's main-thread
        // callbacks run. If the deadline passes, the loop just ends and the assertions below fail
        // instead.
        val deadline = System.currentTimeMillis() + 10_000
        while (configManager.appConfig.getLatestJSONObject("nps_survey") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // commit writes synchronously, so the app sees onboarding as done as soon as it starts.
        app.getSharedPreferences(OnboardingFragment.PREF_APP_ON_BOARDING, Context.MODE_PRIVATE).edit()
            .putBoolean(OnboardingFragment.PREF_APP_ON_BOARDING, false).commit()

        val main = AppTesting.startApp()
        // Pops started intents until the survey one. generateSequence stops at the first null, so
        // first throws if the app never started the survey.
        val started = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == OASurveyActivity::class.java.name }
        val survey = Robolectric.buildActivity(OASurveyActivity::class.java, started).setup().get()
        val web = shadowOf(survey.webView)
        // The loaded URL is the survey URL followed by a query, hence the prefix check ending in
        // '?'.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("$SURVEY?"))

        val next = "https://s.yimg.com/uc/sf/nps/html/survey_en_2.html"
        // A page inside the survey domain keeps the screen open and is loaded into the web view
        // itself.
        survey.webViewClient.shouldOverrideUrlLoading(survey.webView, next)
        assertFalse(survey.isFinishing)
        assertEquals(next, web.lastLoadedUrl)

        // The end page finishes the screen and sets RESULT_OK as its result.
        survey.webViewClient.shouldOverrideUrlLoading(survey.webView, "https://s.yimg.com/uc/sf/nps/html/endpage_en.html")
        assertTrue(survey.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(survey).resultCode)
    }
}
