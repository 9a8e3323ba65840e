/*
 * Opens SlideshowActivity with two photo URLs on a local HTTP server and position 1. It checks
 * that the second photo's fragment is resumed, that its URL is requested, and that setOpacity sets
 * its view's alpha. The server answers every request with 404 and only records the path, so the
 * test can see which images were asked for without serving any.
 */
package com.yahoo.android.slideshow.fragment

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.yahoo.android.slideshow.activity.SlideshowActivity
import com.yahoo.android.slideshow.model.SlideShowElement
import java.net.InetSocketAddress
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Photo slideshow pages: the slideshow opens at the chosen photo and its page loads that photo's URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlideshowFragmentTest {

    /**
     * Paths are added on the server's own threads, so the list is synchronized.
     */
    private val requested = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requested += exchange.requestURI.path
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun slideshowOpensAtTheChosenPhotoAndLoadsIt() {
        val base = "http://127.0.0.1:${server.address.port}"
        val intent = Intent(RuntimeEnvironment.getApplication(), SlideshowActivity::class.java)
            .putExtra(SlideshowActivity.KEY_SLIDESHOW_PHOTOS, arrayOf(SlideShowElement("$base/one.jpg"), SlideShowElement("$base/two.jpg")))
            .putExtra(SlideshowActivity.KEY_SLIDESHOW_POSITION, 1)
        val activity = Robolectric.buildActivity(SlideshowActivity::class.java, intent).setup().get()
        activity.setupSlideshow()
        shadowOf(Looper.getMainLooper()).idle()

        val current = activity.supportFragmentManager.fragments.filterIsInstance<SlideshowFragment>()
            .single { it.photo.url.endsWith("two.jpg") }
        assertTrue(current.isResumed)
        // The image request is made off the main thread. The test polls for up to 10 seconds and
        // idles the main looper between checks so that work posted to it can run.
        val deadline = System.currentTimeMillis() + 10_000
        while ("/two.jpg" !in requested && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(requested.toString(), "/two.jpg" in requested)
        current.setOpacity(0.5f)
        assertEquals(0.5f, current.currentView.alpha)
    }
}
