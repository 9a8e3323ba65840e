/*
 * Checks that TrackingWorkManager queues a pixel URL as WorkManager work that requests the URL
 * with the given User-Agent header. A loopback HTTP server records each request as its path and
 * query followed by the agent. The test marks the emulated network as online, sets up WorkManager
 * with a single-thread executor, and queues one pixel. It then polls the work's state until it
 * succeeds or 15 s pass.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Ad tracking pixels: a queued pixel is fired by the worker with the caller's user agent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingWorkManagerTest {

    /**
     * Synchronized, because the server's handler thread appends while the test thread reads.
     */
    private val hits = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address.port. The
     * server starts as soon as the test instance is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            hits += "${exchange.requestURI} ${exchange.requestHeaders.getFirst("User-Agent")}"
            // Status 204 with length -1 sends headers only, with no body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    /**
     * A delay of 0 stops the server at once, so no handler thread outlives the test.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun queuedPixelIsFiredWithTheUserAgent() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // WorkManager is a process singleton: another test of this run may have set it up already.
        runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()) }
        val manager = TrackingWorkManager(app)
        // An empty URL is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { manager.tryFiringTrackingPixels("", "agent") }

        val id = manager.tryFiringTrackingPixels("http://127.0.0.1:${server.address.port}/pixel?ev=view", "NewsApp/1.0")
        fun state() = WorkManager.getInstance(app).getWorkInfoById(id).get().state
        // Each round sleeps 20 ms and then idles the main looper, so callbacks WorkManager posts
        // there can run. The deadline caps the wait at 15 s.
        val deadline = System.currentTimeMillis() + 15_000
        while (state() != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state())
        // A single entry shows the pixel was requested once, with the path and query given and the
        // agent "NewsApp/1.0".
        assertEquals(listOf("/pixel?ev=view NewsApp/1.0"), hits)
    }
}
