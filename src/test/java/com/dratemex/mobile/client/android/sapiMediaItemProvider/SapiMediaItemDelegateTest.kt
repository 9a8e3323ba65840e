/*
 * Checks that media item delegates resolve items through a local VideoServer. They are tested for
 * a known id, an unknown id, recommendations, and a playlist with a repeated id. Before each test,
 * the server starts, its base URL goes into the "video.api.base.url" system property, and the
 * provider config is initialized as the app does. After each test, the server stops and the
 * property is cleared. Delegates answer through callbacks, which await polls.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import videoserver.VideoServer

/** Media items resolved from the video metadata server, as the player's item delegate asks for them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SapiMediaItemDelegateTest {

    private lateinit var server: VideoServer

    @Before
    fun start() {
        // Port 0 picks a free port, and baseUrl carries it.
        server = VideoServer.start(0)
        System.setProperty("video.api.base.url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val features = FeatureManager(app, OathFeatureProvider(app, null, "vsdk-android", "10.10.3"))
        val videoConfig = OathVideoConfig(app, 1, features).apply { setAppParameters("news", "smartphone-app") }
        SapiMediaItemProviderConfig.getInstance()
            .init(features, videoConfig, "10.10.3", Handler(Looper.getMainLooper()), app.packageName)
    }

    @After
    fun stop() {
        server.stop()
        // System properties are JVM-wide, so clearing it keeps later tests from reaching this
        // stopped server.
        System.clearProperty("video.api.base.url")
    }

    private fun item(id: String) = SapiMediaItem().apply {
        mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(id).build()
    }

    /**
     * Tries up to 400 reads, sleeping 25 ms and idling the main looper between them, for about 10
     * s in all. It returns the first non-null value and otherwise throws IllegalStateException "no
     * answer".
     */
    private fun <T> await(read: () -> T?): T {
        repeat(400) {
            read()?.let { return it }
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("no answer")
    }

    @Test
    fun getMediaItemResolvesTheStreamAndKeepsTheExperience() {
        // The experience name set on the request must survive into the resolved item.
        val asked = item("vid-002").apply { experienceName = "feed-content" }
        var got: List<Any>? = null
        asked.mediaItemDelegate.getMediaItem(null, asked) { got = it }

        val resolved = await { got }.single() as SapiMediaItem
        // The stream of vid-002 is expected under the server's own base URL, at
        // /media/vid-002.mp4.
        assertEquals(server.baseUrl + "/media/vid-002.mp4", resolved.streamingUrl)
        assertEquals("feed-content", resolved.experienceName)
    }

    @Test
    fun unknownIdResolvesToNothingAndRecommendationsKeepTheServersOrder() {
        val unknown = item("nope")
        var none: List<Any>? = null
        unknown.mediaItemDelegate.getMediaItem(null, unknown) { none = it }
        // An empty list is not null, so await returns it at once. This shows the delegate
        // answered, with nothing.
        assertEquals(emptyList<Any>(), await { none })

        val seed = item("vid-001")
        var recommended: List<Any>? = null
        seed.mediaItemDelegate.getRecommendedMediaItems(null, seed, { recommended = it }, SapiRecommendationsConfig(0, 5))
        // Lists are compared, so the order must be the server's: vid-002, then vid-003.
        assertEquals(listOf("vid-002", "vid-003"), await { recommended }.map { (it as SapiMediaItem).id })
    }

    @Test
    fun aPlaylistWithARepeatedVideoResolvesEachOfItsVideos() {
        val seed = item("vid-001")
        var got: List<Any>? = null
        seed.mediaItemDelegate.getMediaItemList(null, seed, listOf("vid-001", "vid-002", "vid-001")) { got = it }
        // The duplicate is kept: one item per listed id, in the listed order.
        assertEquals(listOf("vid-001", "vid-002", "vid-001"), await { got }.map { (it as SapiMediaItem).id })
    }
}
