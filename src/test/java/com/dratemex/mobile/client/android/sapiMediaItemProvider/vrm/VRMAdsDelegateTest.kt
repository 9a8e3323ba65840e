/*
 * Checks a video preroll end to end. VideoTesting serves the TV tab's video with a VRM answer
 * built here, whose slot names a VAST on a loopback ad server. That server returns the VAST,
 * answers every other path with an empty 200, and records every path. The test waits until
 * playback is ready with the ad first, then plays through the ad into the content. Finally, it
 * checks that the ad file and the stream were fetched, that each VAST beacon was hit exactly once,
 * and that the tracking pixels arrived under the pixels URL property.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.dratemex.mobile.client.android.player.VideoTesting
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.OwnNewsData
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Video ads: the TV tab's video, whose video-server answer carries a VRM answer of the test's own, plays
 * its preroll through the player: the player's ads loader asks the video's ads delegate for its break, whose VRM
 * session requests the VAST the VRM names and hands the VAST's ad; ExoPlayer plays that ad, its playback goes
 * through the session's store, whose reporters fire the VAST's beacons and the tracking pixels (through the ad
 * tracking worker); then the content plays.
 */
@RunWith(RobolectricTestRunner::class)
class VRMAdsDelegateTest {

    companion object {
        /**
         * OwnNewsData starts once before the class's first test and stops after its last test.
         */
        @BeforeClass @JvmStatic fun start() = OwnNewsData.start()
        @AfterClass @JvmStatic fun stop() = OwnNewsData.stop()
    }

    /**
     * A copy-on-write list, because the handler thread appends while the test thread reads.
     */
    private val hits = CopyOnWriteArrayList<String>()
    /**
     * Read each time the VAST is built, on request, so it must be set before the player asks for
     * /vast.xml.
     */
    private var adMedia = ""
    private val adServer: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            hits += path
            val body = if (path == "/vast.xml") vast().toByteArray() else ByteArray(0)
            // Length -1 sends no body for any path other than /vast.xml.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * Prefixes every URL in the VAST and the VRM answer, so the VAST request and its beacons all
     * reach this server.
     */
    private val base: String = "http://127.0.0.1:${adServer.address.port}"

    /**
     * The 00:00:06 duration matches the 6 s WebM that the media server returns for adMedia.
     */
    private fun vast() = """
        <VAST version="3.0"><Ad id="ad-1"><InLine>
          <AdSystem>own</AdSystem>
          <Impression>$base/beacon/impression</Impression>
          <Creatives><Creative><Linear>
            <Duration>00:00:06</Duration>
            <TrackingEvents>
              <Tracking event="start">$base/beacon/start</Tracking>
              <Tracking event="firstQuartile">$base/beacon/q1</Tracking>
              <Tracking event="midpoint">$base/beacon/mid</Tracking>
              <Tracking event="thirdQuartile">$base/beacon/q3</Tracking>
              <Tracking event="complete">$base/beacon/complete</Tracking>
            </TrackingEvents>
            <VideoClicks><ClickThrough>$base/landing</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360">$adMedia</MediaFile></MediaFiles>
          </Linear></Creative></Creatives>
        </InLine></Ad></VAST>
    """.trimIndent()

    /**
     * One PREROLL pod with one slot, whose single entry names $base/vast.xml. The vid field is the
     * TV tab's video id.
     */
    private val vrm = """{"pid":"player-7","bcid":"buyer-3","vid":"${OwnNewsData.VIDEO_ID}","slot":"AVAIL","version":"2",
        "sid":"s-1","schema":{"pods":[{"id":"pod-1","type":"PREROLL","calculated":true,"slots":[{"type":"PREROLL",
        "txid":"tx-1","slot":"AVAIL","aeg":[[{"url":"$base/vast.xml","vendor":"own-vendor","rid":"rule-5"}]]}]}]}}"""

    @After
    fun stopAdServer() {
        adServer.stop(0)
        // Cleared so a later test does not send pixels to this stopped server.
        System.clearProperty(VRMAdsDelegate.PIXELS_URL_PROPERTY)
    }

    /** The ad tracking worker runs, online, as on a device (Robolectric runs no startup providers). */
    private fun trackingWorkerOnline() {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager is a process singleton: another test of this run may have set it up already
        runCatching { AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The emulated active network reports internet access, as in TrackingWorkManagerTest, so
        // the tracking worker can run as on a device.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    @Test
    fun theTvTabsVideoPlaysTheVastsAdThroughTheStoreFiringItsBeaconsThenItsContent() {
        VideoTesting(mapOf(OwnNewsData.VIDEO_ID to "Our own cut"), vrm = mapOf(OwnNewsData.VIDEO_ID to vrm)).use { videos ->
            adMedia = videos.mediaUrl("/ads/own-ad.mp4")
            System.setProperty(VRMAdsDelegate.PIXELS_URL_PROPERTY, "$base/pixels")
            trackingWorkerOnline()
            // tvTabPlayer returns a function, so each call reads the tab's player, and the wait
            // below polls it.
            val player = AppTesting.tvTabPlayer()
            assertTrue("the video's ad is ready", VideoTesting.idleUntil { player()?.isPlaybackReady == true })
            val video = player()!!
            assertTrue("its preroll comes first", video.isPlayingAd)
            // Pixels are ignored because they may arrive at any time. Besides them, only one VAST
            // request may have been made, and no beacon yet.
            assertEquals("the VAST the VRM answer names is asked once", listOf("/vast.xml"), hits.filterNot { it.startsWith("/pixels/") })

            video.play()
            assertTrue("the ad played, then the content",
                VideoTesting.idleUntil(200) { !video.isPlayingAd && video.engineState.inPlayingState() && video.currentPositionMs > 0 })
            // Compared as sets, so each path must be asked, but repeats are allowed.
            assertEquals(setOf("/ads/own-ad.mp4", videos.streamPath(OwnNewsData.VIDEO_ID)), videos.streamsAsked.toSet())

            val beacons = listOf("/beacon/impression", "/beacon/start", "/beacon/q1", "/beacon/mid", "/beacon/q3", "/beacon/complete")
            assertTrue(hits.toString(), VideoTesting.idleUntil { hits.filter { it.startsWith("/beacon/") }.containsAll(beacons) })
            // After waiting for all beacons, the sorted comparison shows each beacon was hit
            // exactly once, with no others, in any order.
            assertEquals(beacons.sorted(), hits.filter { it.startsWith("/beacon/") }.sorted())
            val pixels = listOf("/pixels/trk/ad-request.gif", "/pixels/trk/ad-engine-response.gif", "/pixels/trk/video-play.gif")
            // containsAll only needs each pixel to arrive at least once; other pixels may arrive
            // as well.
            assertTrue(hits.toString(), VideoTesting.idleUntil { hits.containsAll(pixels) })
        }
    }
}
