package com.yahoo.mobile.client.android.newsabu.newstab.category

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner
import com.yahoo.mobile.client.android.newsabu.ads.smads.SponsoredMomentAdsManager
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sponsored-moment ads (job 33): after the app's start (HomerunApplication sets up the SM ads), the news stream's ad
 * slot (CategoryStreamSingleAdProvider with the SMAdFetcher CategoryTabFragment builds) asks the ad service
 * (smads.service.url); it answers no ad, so the placement reports it and the stream drops the slot for good.
 */
@RunWith(RobolectricTestRunner::class)
class SMAdPlacementTest {

    private val requests = AtomicInteger()
    private val adService = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/ads") { exchange ->
            requests.incrementAndGet()
            val body = """{"placements":[]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }.also { System.setProperty("smads.service.url", "http://localhost:${it.address.port}/ads") }

    @After
    fun stop() {
        adService.stop(0)
        System.clearProperty("smads.service.url")
    }

    @Test
    fun noAdFromTheServiceDropsTheStreamSlot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val updates = AtomicInteger()
        val slot = CategoryStreamSingleAdProvider(AdMobBanner.INDEX, SMAdFetcher(SponsoredMomentAdsManager.getNewsStreamAdUnit()))
        slot.setActivity(activity)
        slot.load(false, activity.lifecycle) { updates.incrementAndGet() }
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("the ad service is asked once", 1, requests.get())
        assertEquals("the stream is told the slot is gone", 1, updates.get())
        assertNull(slot.provideStreamSingleAdItem())
        slot.load(true, activity.lifecycle) { updates.incrementAndGet() }
        assertEquals("no new request after the slot was dropped", 1, updates.get())
    }
}
