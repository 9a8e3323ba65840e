package com.quatador.mobile.ads.yahooaxidmanager

import android.os.Looper
import com.quatador.mobile.privacy.IPrivacyAccount
import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Ad ids: the app's start (HomerunApplication, through the SM ad manager's setup) sets the ad ids up: the
 * axid manager asks the user profile service (axid.service.url, here a server of the test's own) for each ad
 * network's axid of the signed-in user whose consent record the privacy manager holds, and keeps them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = YahooAxidManagerTest.SignedInUserApp::class)
class YahooAxidManagerTest {

    /** The app as a returning signed-in user starts it: their account current, its consent record stored. */
    class SignedInUserApp : HomerunApplication() {
        override fun onCreate() {
            // process-wide state that an earlier app of this test run may have left, fresh as on a device's start
            Global.instance = Global()
            PrivacyTrapsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            val account = object : IPrivacyAccount {
                override fun getGUID() = GUID
                override fun getAuthorizationHeaders() = emptyMap<String, String>()
            }
            PrivacyCache.putConsentRecord(this, account, JSONObject(mapOf("firstPartyAds" to "optedIn")), null)
            PrivacyTrapsManager.with(this).setCurrentAccount(account)
            super.onCreate()
        }
    }

    @Test
    fun theStartFetchesTheSignedInUsersAxids() {
        for (i in 0 until 200) {
            if (YahooAxidManager.getAxids(GUID).size == 4) break
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(mapOf("gam" to "gam-axid", "tbla" to "taboola-axid", "dv360" to "dv360-axid", "ydsp" to "ydsp-axid"),
            YahooAxidManager.getAxids(GUID))
        assertEquals("gam-axid", YahooAxidManager.getGamAxid(GUID))
        assertTrue(requests.toString(), requests.all { it.contains("guid=$GUID") && it.contains("A3=") })
    }

    companion object {
        const val GUID = "USER7"
        private val requests = Collections.synchronizedList(mutableListOf<String>())
        private lateinit var ups: HttpServer

        @BeforeClass
        @JvmStatic
        fun startUps() {
            ups = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/ups") { exchange ->
                    requests += "${exchange.requestURI.query} ${exchange.requestHeaders.getFirst("Cookie")}"
                    val network = Regex("network=(\\w+)").find(exchange.requestURI.query)!!.groupValues[1]
                    val body = """{"axid":"$network-axid"}""".toByteArray()
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                start()
            }
            System.setProperty(YahooAxidRequester.SERVICE_URL_PROPERTY, "http://127.0.0.1:${ups.address.port}/ups")
        }

        @AfterClass
        @JvmStatic
        fun stopUps() {
            ups.stop(0)
            System.clearProperty(YahooAxidRequester.SERVICE_URL_PROPERTY)
        }
    }
}
