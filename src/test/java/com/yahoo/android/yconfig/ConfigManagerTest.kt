/*
 * Serves an app config from a local HTTP server and points the config manager at it through the
 * yconfig.endpoint system property. It checks that setup fetches the config, reports
 * onSetupFinished and then serves its values. The manager is a process singleton, so its instance
 * field is cleared by reflection before and after the test.
 */
package com.yahoo.android.yconfig

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class ConfigManagerTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/config") { exchange ->
            val body = """{"com.yahoo.mobile.client.android.newsabu":{"enable_comment":true,"greeting":"hi"}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** The config manager is a process singleton: a fresh one for this test, and none left holding its config. */
    private fun reset() = ConfigManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("yconfig.endpoint")
        reset()
    }

    @Test
    fun setupFetchesTheAppConfigFromTheEndpointAndServesItsValues() {
        // Cleared first, so getInstance builds a new manager rather than returning one left by an
        // earlier test.
        reset()
        System.setProperty("yconfig.endpoint", "http://127.0.0.1:${server.address.port}/config")
        val manager = ConfigManager.getInstance(RuntimeEnvironment.getApplication())
        var finished = false
        manager.registerListener(object : ConfigManagerEventListener {
            override fun onSetupFinished() { finished = true }
            override fun onLoadExperiments() {}
            override fun onError(error: ConfigManagerError) {}
        })

        manager.setup()
        // Setup finishes asynchronously. The test polls for up to 10 seconds and idles the main
        // looper between checks so the listener can be called.
        val deadline = System.currentTimeMillis() + 10_000
        while (!finished && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(finished)
        assertTrue(manager.appConfig.getBoolean("enable_comment", false))
        assertEquals("hi", manager.appConfig.getString("greeting", null))
    }
}
