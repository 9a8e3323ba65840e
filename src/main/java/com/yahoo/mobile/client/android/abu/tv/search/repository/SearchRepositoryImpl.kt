/*
 * Implements SearchRepository through one generic search helper. Each public method names a saved
 * query and supplies a per-item parser. search builds the URL, fetches the JSON on Dispatchers.IO
 * and maps the item array through that parser.
 */
package com.yahoo.mobile.client.android.abu.tv.search.repository

import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toNCPVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toVideo
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToStreamContent
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SortOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Reads the saved queries "search-news" and "search-video" of the API host; each answers
 * {"data": {"items": [...]}}. Items that fail to parse are dropped.
 */
class SearchRepositoryImpl : SearchRepository {

    /**
     * Created on first use, so the API host is read when the first search runs, not when the
     * repository is built.
     */
    private val client: JsonHttpClient by lazy { JsonHttpClientFactory.createClient(NewsAppHostProvider.getApiHost()) }

    override suspend fun searchNews(keyword: String, sort: SortOption, offset: Int, count: Int): List<StreamContent> =
        search("search-news", keyword, sort, offset, count) { it.parseToStreamContent() }

    override suspend fun searchVideos(keyword: String, sort: SortOption, offset: Int, count: Int): List<Video> =
        search("search-video", keyword, sort, offset, count) { it.toNCPVideo().toVideo() }

    private suspend fun <T> search(
        queryId: String,
        keyword: String,
        sort: SortOption,
        offset: Int,
        count: Int,
        parse: (JSONObject) -> T?
    ): List<T> = withContext(Dispatchers.IO) {
        // sort is sent as its value, and offset and count as decimal strings. For example, the
        // third full page of 20 sends offset=40 and count=20.
        val url = BasicUriBuilder.createUri(queryId)
            .appendQueryParameter("query", keyword)
            .appendQueryParameter("sort", sort.value)
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("count", count.toString())
            .toString()
        // Errors thrown by suspendGet are not caught here; they reach the caller.
        val response = client.suspendGet(url)
        // Falls back to the root object when there is no data wrapper. If there is no items array,
        // the result is an empty list.
        val items = (response.optJSONObject("data") ?: response).optJSONArray("items")
        val result = mutableListOf<T>()
        if (items != null) {
            for (i in 0 until items.length()) {
                // A parser that throws loses only that item, so items [a, bad, c] give [a, c].
                // Entries that are not objects are skipped the same way.
                val parsed = try {
                    items.optJSONObject(i)?.let(parse)
                } catch (e: Exception) {
                    null
                }
                parsed?.let { result += it }
            }
        }
        result
    }
}
