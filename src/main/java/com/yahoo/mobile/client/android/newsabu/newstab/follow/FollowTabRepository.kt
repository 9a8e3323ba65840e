/*
 * Loads the follow tab's stream in pages. It takes the FollowingStream widget from the given
 * widgets, fetches the first page from that widget's URL, and stores the `loadMoreUuids` the
 * response returns. `getNextPageStream` then requests those uuids from the content-meta endpoint
 * in chunks of PAGE_SIZE, and each non-empty page is removed from the stored list.
 * `getFollowingEntitiesAndStream` must run first: until it succeeds, the list is empty and
 * next-page calls ask for no uuids.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow

import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.common.utils.map
import com.yahoo.mobile.client.android.abu.common.utils.toStringList
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.common.parseHostAndPath
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper
import com.yahoo.mobile.client.share.logging.Log
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

class FollowTabRepository(val widgets: List<NewsTab.Widget>) {
    companion object {
        private const val TAG = "FollowTabRepository"
        const val PAGE_SIZE = 20
    }

    /**
     * This is the first widget whose type is FollowingStream. When it is null, the initial load
     * returns an empty list.
     */
    val followStreamWidget: NewsTab.Widget? =
        widgets.firstOrNull { it.type == NewsTab.Widget.Type.FollowingStream }
    /**
     * The initial load replaces this list, and each non-empty next page shrinks it by PAGE_SIZE. A
     * failed initial load leaves the previous value in place.
     */
    private var loadMoreUuids: List<String> = emptyList()
    /**
     * This is also true before any initial load, because the list starts empty.
     */
    val isLoadPageCompleted
        get() = loadMoreUuids.isEmpty()

    /**
     * Fetch following entities and stream content for the following stream.
     * The header item is included first (or nothing if no displayName),
     * followed by the stream content fetched from the follow widget's API.
     */

    suspend fun getFollowingEntitiesAndStream(): List<StreamAdapterItem> {
        val widget = followStreamWidget ?: return emptyList()
        val widgetUrl = widget.url ?: return emptyList()

        // The header is built only for a non-empty displayName. It is tagged with widget index 0,
        // and the stream items use index 1.
        val headerItems: List<StreamAdapterItem> = widget.displayName?.takeIf { it.isNotEmpty() }?.let { displayName ->
            listOf(
                StreamAdapterItem.WidgetHeader(displayName, widget.moreLink).also {
                    it.appendWidgetData(it.widgetId, 0, it.widgetPresentationStyle)
                }
            )
        } ?: emptyList()

        return try {
            val (host, path) = widgetUrl.parseHostAndPath()
            val client = JsonHttpClientFactory.createClient(host = host, isHttps = true)
            val response = client.suspendRawGet(path = path)
            val mapped = response.getBody().orEmpty().let(::JSONObject)
            // If `data`, `result` or `loadMoreUuids` is missing, the list is set to empty, so
            // paging counts as complete.
            loadMoreUuids = mapped.optJSONObject("data")?.optJSONObject("result")
                ?.optJSONArray("loadMoreUuids")?.toStringList() ?: emptyList()
            WidgetResultParseHelper.followingStreamParser(mapped).apply {
                forEach {
                    it.appendWidgetData(
                        widget.id,
                        1,
                        widget.presentationStyle,
                        response.getHeader("y-rid")
                    )
                }
            }.let { headerItems + it }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of logging it and returning
            // an empty list.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "getFollowingEntitiesAndStream with exception: $e")
            emptyList()
        }
    }

    suspend fun getNextPageStream(): List<StreamAdapterItem> {
        // With 45 stored uuids, successive calls request 20, then 20, then 5.
        val uuids = loadMoreUuids.take(PAGE_SIZE)
        val host = NewsAppHostProvider.getApiHost()
        val httpUrl = BasicUriBuilder.createUri("content-meta", "news", pathSegment = "news")
            .appendQueryParameter("device", "smartphone")
            .appendQueryParameter("uuids", uuids.joinToString(",", "[", "]") { "\"$it\"" })
            .appendQueryParameter("imageSizes", "670x376").build().toString()
        val streamList = try {
            val client = JsonHttpClientFactory.createClient(host = host, isHttps = true)
            val response = client.suspendRawGet(path = httpUrl)
            val mapped = response.getBody().orEmpty().let(::JSONObject).optJSONObject("data")
                ?.optJSONArray("content")?.map { it }
            with(WidgetResultParseHelper) { mapped?.parseToStreamList() }.orEmpty().apply {
                forEach {
                    it.appendWidgetData(
                        widgetId = followStreamWidget?.id,
                        widgetIndex = 1,
                        presentationStyle = followStreamWidget?.presentationStyle,
                        logRpid = response.getHeader("y-rid")
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getNextPageStream with exception: $e")
            emptyList()
        }
        // Dropping only after a non-empty result means a failed or empty page asks for the same
        // uuids again. With 45 stored uuids, a successful first page leaves 25.
        if (streamList.isNotEmpty()) {
            loadMoreUuids = loadMoreUuids.drop(PAGE_SIZE)
        }
        return streamList
    }
}
