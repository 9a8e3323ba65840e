package com.dratemex.mobile.client.android.player

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import videoserver.VideoServer

/**
 * Videos of a test's own: stubs/video-server on a data folder written here (each id with its title and a stream
 * of the media server below, [recommendations] by id), the app pointed at it, and a media server that answers
 * every stream with a short WebM (one 640x360 VP8 track, 6 s, a single empty frame) and records the paths asked of it.
 * A video of [vrm] carries that VRM answer (its ads).
 */
class VideoTesting(titles: Map<String, String>, recommendations: Map<String, List<String>> = emptyMap(),
                   vrm: Map<String, String> = emptyMap()) : AutoCloseable {
    /** The paths the player asked of the media server, in order. */
    val streamsAsked: MutableList<String> = CopyOnWriteArrayList()
    private val media = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val videos: VideoServer

    init {
        media.createContext("/") { exchange ->
            streamsAsked.add(exchange.requestURI.path)
            exchange.sendResponseHeaders(200, WEBM.size.toLong())
            exchange.responseBody.use { it.write(WEBM) }
        }
        media.start()
        val dir = Files.createTempDirectory("video-data")
        Files.createDirectories(dir.resolve("videos"))
        Files.createDirectories(dir.resolve("recommendations"))
        titles.forEach { (id, title) ->
            Files.writeString(dir.resolve("videos/$id.json"),
                """{"id":"$id","title":"$title","streamingUrl":"${streamUrl(id)}","mimeType":"video/webm","duration":6${vrm[id]?.let { ",\"vrm\":$it" }.orEmpty()}}""")
        }
        recommendations.forEach { (id, related) ->
            Files.writeString(dir.resolve("recommendations/$id.json"), related.joinToString(",", "[", "]") { "\"$it\"" })
        }
        videos = VideoServer.start(0, dir)
        System.setProperty("video.api.base.url", videos.baseUrl)
    }

    /** The path of video [id]'s stream on the media server. */
    fun streamPath(id: String) = "/streams/$id.webm"

    private fun streamUrl(id: String) = mediaUrl(streamPath(id))

    /** Where the media server answers [path] (with the same WebM as every stream). */
    fun mediaUrl(path: String) = "http://localhost:${media.address.port}$path"

    /** Sets up the video SDK's media item provider as the app does at its start (for tests without the app). */
    fun initSdk(app: Application) {
        val features = FeatureManager(app, OathFeatureProvider(app, null, "vsdk-android", "10.10.3"))
        val videoConfig = OathVideoConfig(app, 1, features).apply { setAppParameters("news", "smartphone-app") }
        SapiMediaItemProviderConfig.getInstance()
            .init(features, videoConfig, "10.10.3", Handler(Looper.getMainLooper()), app.packageName)
    }

    override fun close() {
        videos.stop()
        media.stop(0)
        System.clearProperty("video.api.base.url")
    }

    companion object {
        /** An EBML element: its id, its size (an 8-byte vint) and its body. */
        private fun element(id: Long, vararg body: ByteArray): ByteArray {
            val data = body.fold(ByteArray(0)) { all, part -> all + part }
            val idBytes = (3 downTo 0).map { (id shr (8 * it)).toByte() }.dropWhile { it == 0.toByte() }.toByteArray()
            val size = ByteArray(8) { if (it == 0) 1 else (data.size.toLong() shr (8 * (7 - it))).toByte() }
            return idBytes + size + data
        }

        private fun uint(id: Long, value: Long) = element(id, ByteArray(4) { (value shr (8 * (3 - it))).toByte() })

        private fun text(id: Long, value: String) = element(id, value.toByteArray())

        private val WEBM = element(0x1A45DFA3, text(0x4282, "webm")) + element(0x18538067,
            element(0x1549A966, uint(0x2AD7B1, 1_000_000),
                element(0x4489, java.nio.ByteBuffer.allocate(8).putDouble(6000.0).array())),
            element(0x1654AE6B, element(0xAE, uint(0xD7, 1), uint(0x73C5, 1), uint(0x83, 1), text(0x86, "V_VP8"),
                element(0xE0, uint(0xB0, 640), uint(0xBA, 360)))),
            element(0x1F43B675, uint(0xE7, 0), element(0xA3, byteArrayOf(0x81.toByte(), 0, 0, 0x80.toByte()), ByteArray(16))))

        /** Lets the servers, the player's threads and the main looper run, the clock moving on 100 ms a step, until [done]. */
        fun idleUntil(steps: Int = 100, done: () -> Boolean): Boolean {
            repeat(steps) {
                if (done()) return true
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            return done()
        }
    }
}
