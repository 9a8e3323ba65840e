/*
 * Each public fetch builds a query url, and fetchVideos runs the GET on the IO dispatcher and
 * parses the body into NCPVideo values. The public method then applies the caller's mapper on the
 * caller's own context, after withContext returns. The client is created lazily on the first
 * fetch, so constructing the repository does no network setup.
 */
package com.yahoo.mobile.client.android.abu.tv.ncp.repository

import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toNCPVideo
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Reads the saved queries "video-meta", "video-by-alias" and "p13n-videos" of the API host; each
 * answers {"data": {"videos": [video, ...]}}. Videos that fail to parse are dropped.
 */
class NcpVideoRepositoryImpl : NcpVideoRepository {

    private val client: JsonHttpClient by lazy { JsonHttpClientFactory.createClient(NewsAppHostProvider.getApiHost()) }

    override suspend fun <T> fetchVideoMeta(uuids: List<String>, mapper: (NCPVideo) -> T): List<T> {
        // An empty list returns at once without a request, so the service never gets an empty
        // uuids parameter.
        if (uuids.isEmpty()) return emptyList()
        val url = BasicUriBuilder.createUri("video-meta")
            .appendQueryParameter("uuids", uuids.joinToString(","))
            .toString()
        return fetchVideos(url).map(mapper)
    }

    override suspend fun <T> fetchVideoByAlias(alias: String, mapper: (NCPVideo) -> T): T {
        val url = BasicUriBuilder.createUri("video-by-alias")
            .appendQueryParameter("alias", alias)
            .toString()
        // When the service answers with several videos, the first one wins. No video, or one that
        // failed to parse, throws NoSuchElementException to the caller.
        val video = fetchVideos(url).firstOrNull() ?: throw NoSuchElementException("no video for alias $alias")
        return mapper(video)
    }

    override suspend fun <T> fetchP13nVideos(start: Int, count: Int, mapper: (NCPVideo) -> T): List<T> {
        // start and count page the stream; for example, start 20 with count 20 asks for the second
        // page of twenty.
        val url = BasicUriBuilder.createUri("p13n-videos")
            .appendQueryParameter("start", start.toString())
            .appendQueryParameter("count", count.toString())
            .toString()
        return fetchVideos(url).map(mapper)
    }

    private suspend fun fetchVideos(url: String): List<NCPVideo> = withContext(Dispatchers.IO) {
        // Anything suspendGet throws is not caught here and reaches the caller; only per-video
        // parse failures are swallowed below.
        client.suspendGet(url).toNCPVideoList()
    }

    companion object {
        private const val TAG = "NcpVideoRepositoryImpl"

        private fun JSONObject.toNCPVideoList(): List<NCPVideo> {
            // Reads videos under "data", or at the top level when there is no data object. A
            // missing videos array gives an empty list, not an error.
            val videos = (optJSONObject("data") ?: this).optJSONArray("videos") ?: return emptyList()
            val result = mutableListOf<NCPVideo>()
            for (i in 0 until videos.length()) {
                // Each video parses on its own, so a bad record is logged and skipped while the
                // rest keep their order.
                try {
                    result += videos.getJSONObject(i).toNCPVideo()
                } catch (e: Exception) {
                    Log.e(TAG, "toNCPVideo failed: $e")
                }
            }
            return result
        }
    }
}
