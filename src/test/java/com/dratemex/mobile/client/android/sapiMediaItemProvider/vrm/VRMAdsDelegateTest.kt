package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import videoserver.VideoServer

/**
 * Video ads (job 35): after the app's start, a video of the video server whose answer carries a VRM answer
 * hands the player its ads delegate; asked for the break, the delegate's VRM session requests the VAST the
 * VRM names, runs it through the store and hands the player the ad; as the player plays it, the store's
 * reporters fire the VAST's beacons and the tracking pixels through the ad tracking worker.
 */
@RunWith(RobolectricTestRunner::class)
class VRMAdsDelegateTest {

    private val hits = Collections.synchronizedList(mutableListOf<String>())
    private val adServer: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            hits += path
            val body = if (path == "/vast.xml") vast().toByteArray() else ByteArray(0)
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base: String = "http://127.0.0.1:${adServer.address.port}"
    private lateinit var videoServer: VideoServer

    private fun vast() = """
        <VAST version="3.0"><Ad id="ad-1"><InLine>
          <AdSystem>own</AdSystem>
          <Impression>$base/beacon/impression</Impression>
          <Creatives><Creative><Linear>
            <Duration>00:00:20</Duration>
            <TrackingEvents>
              <Tracking event="start">$base/beacon/start</Tracking>
              <Tracking event="firstQuartile">$base/beacon/q1</Tracking>
              <Tracking event="midpoint">$base/beacon/mid</Tracking>
              <Tracking event="thirdQuartile">$base/beacon/q3</Tracking>
              <Tracking event="complete">$base/beacon/complete</Tracking>
            </TrackingEvents>
            <VideoClicks><ClickThrough>$base/landing</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360">$base/ad.mp4</MediaFile></MediaFiles>
          </Linear></Creative></Creatives>
        </InLine></Ad></VAST>
    """.trimIndent()

    @Before
    fun start() {
        val data = Files.createTempDirectory("videos")
        Files.createDirectories(data.resolve("videos"))
        val vrm = """{"pid":"player-7","bcid":"buyer-3","vid":"clip-9","slot":"AVAIL","version":"2","sid":"s-1",
            "schema":{"pods":[{"id":"pod-1","type":"PREROLL","calculated":true,"slots":[{"type":"PREROLL","txid":"tx-1",
            "slot":"AVAIL","aeg":[[{"url":"$base/vast.xml","vendor":"own-vendor","rid":"rule-5"}]]}]}]}}"""
        Files.writeString(data.resolve("videos/clip-9.json"),
            """{"id":"clip-9","title":"Clip with an ad","streamingUrl":"{base}/media/clip-9.mp4","mimeType":"video/mp4","vrm":$vrm}""")
        videoServer = VideoServer.start(0, data)
        System.setProperty("video.api.base.url", videoServer.baseUrl)
        System.setProperty(VRMAdsDelegate.PIXELS_URL_PROPERTY, "$base/pixels")
        val app = RuntimeEnvironment.getApplication()
        // as the manifest's startup provider does on a device (Robolectric runs no providers); WorkManager is a
        // process singleton, so another test of this run may have set it up already
        runCatching { AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    @After
    fun stop() {
        adServer.stop(0)
        videoServer.stop()
        System.clearProperty("video.api.base.url")
        System.clearProperty(VRMAdsDelegate.PIXELS_URL_PROPERTY)
    }

    private fun <T> await(read: () -> T?): T {
        repeat(600) {
            read()?.let { return it }
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("nothing came")
    }

    @Test
    fun theVideosAdBreakRequestsTheVastAndItsPlaybackFiresTheVastBeacons() {
        val asked = SapiMediaItem().apply { mediaItemIdentifier = SapiMediaItemIdentifier.builder().id("clip-9").build() }
        var resolved: List<Any>? = null
        asked.mediaItemDelegate.getMediaItem(null, asked) { resolved = it }
        val video = await { resolved }.single() as SapiMediaItem

        // what the player does with the item: asks its ads delegate for the break, then reports the ad's playback
        val delegate = video.adsDelegate as VRMAdsDelegate
        var adBreak: Break<*>? = null
        delegate.getAdBreak(video, object : AdBreakResponseListener<Break<*>> {
            override fun onAdBreakAvailable(available: Break<*>?) {
                if (adBreak == null) adBreak = available
            }

            override fun onAdBreakUpdate(updated: Break<*>) {}
        })
        val ad = await { adBreak }.getBreakItem(0)
        assertEquals("$base/ad.mp4", ad.source.streamingUrl)
        assertEquals("the VAST the VRM answer names is asked once", listOf("/vast.xml"), hits.filterNot { it.startsWith("/pixels/") })

        delegate.notifyAdDurationReceived(ad, 20_000)
        delegate.notifyAdResumed(ad)
        listOf(6_000L, 11_000L, 16_000L).forEach { delegate.notifyAdPositionUpdate(ad, it) }
        delegate.notifyAdFinished(ad)

        val beacons = listOf("/beacon/impression", "/beacon/start", "/beacon/q1", "/beacon/mid", "/beacon/q3", "/beacon/complete")
        await { hits.filter { it.startsWith("/beacon/") }.takeIf { it.containsAll(beacons) } }
        assertEquals(beacons.sorted(), hits.filter { it.startsWith("/beacon/") }.sorted())
        val pixels = await { hits.filter { it.startsWith("/pixels/") }.takeIf { it.contains("/pixels/trk/ad-engine-response.gif") } }
        assertTrue(pixels.toString(), pixels.containsAll(listOf("/pixels/trk/ad-request.gif", "/pixels/trk/ad-engine-request.gif")))
    }
}
