/*
 * Wraps the bookmark endpoints on the news API host as suspend calls that run on the IO
 * dispatcher: checking saved state for a set of uuids, creating and deleting a bookmark, and
 * paging the saved list. Before building its URL, each call except the list call fetches a crumb
 * with a separate GET and appends it as a query parameter, so each of those calls makes two
 * requests. A new JSON client is built for every request. Responses become model objects, or a
 * success flag that checks both the status and the echoed uuid.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.repository

import android.net.Uri
import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkQueryResult
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.InsertBookmarkData
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.toQueryParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object BookmarkApiClient {

    suspend fun getState(uuidSet: Collection<String>): BookmarkQueryResult {
        return withContext(Dispatchers.IO) {
            // The crumb request finishes before the URL string is built, and a new crumb is
            // fetched on every call.
            val url = getUriBuilder(Api.GET_STATE).appendCrumbParameter().toString()
            // The uuids array keeps the collection's iteration order, and an empty collection
            // still sends an empty array.
            val body = JSONObject().put("uuids", JSONArray(uuidSet))
            BookmarkQueryResult(getClient().suspendPost(url, body))
        }
    }

    suspend fun insert(data: InsertBookmarkData): Boolean {
        return withContext(Dispatchers.IO) {
            val url = getUriBuilder(Api.POST_INSERT).appendCrumbParameter().toString()
            // Returns true only when the status is OK and the response echoes the same uuid. A
            // response without data.result.uuid throws JSONException instead of returning false.
            getClient().suspendPost(url, data.toJson()).isApiResultSuccess(data.uuid)
        }
    }

    suspend fun getBookmarkList(
        offset: Int,
        count: Int,
        types: Set<BookmarkType>,
        isCompacted: Boolean
    ): MySave {
        return withContext(Dispatchers.IO) {
            // A plain GET with no crumb, where paging is carried by the offset and count query
            // parameters.
            MySave(getClient().get(getBookmarkListPath(offset, count, types, isCompacted)))
        }
    }

    suspend fun delete(uuid: String): Boolean {
        return withContext(Dispatchers.IO) {
            val url = getUriBuilder(Api.POST_DELETE).appendCrumbParameter().toString()
            getClient().suspendPost(url, JSONObject().put("uuid", uuid)).isApiResultSuccess(uuid)
        }
    }

    private suspend fun getCrumb(): String {
        return withContext(Dispatchers.IO) {
            getClient().suspendGet(getUriBuilder(Api.GET_CRUMB).toString()).extractCrumb()
        }
    }

    /**
     * Nothing is kept between calls (the client and the crumb are fetched for each call), so
     * there is nothing to drop.
     */
    fun resetAll() {
    }

    private suspend fun Uri.Builder.appendCrumbParameter(): Uri.Builder {
        return appendQueryParameter("crumb", getCrumb())
    }

    private fun getClient(): JsonHttpClient = JsonHttpClientFactory.createClient(
        NewsAppHostProvider.apiHost,
        useDataOnlyInSuccessBody = true
    )

    /**
     * Every endpoint uses the utility namespace, and only the Api id changes.
     */
    private fun getUriBuilder(api: Api): Uri.Builder = BasicUriBuilder.createUri(api.id, namespace = "utility")

    private fun getBookmarkListPath(
        offset: Int,
        count: Int,
        types: Set<BookmarkType>?,
        isCompacted: Boolean
    ): String {
        return getUriBuilder(
            when (isCompacted) {
                true -> Api.GET_BOOKMARK_LIST_COMPACTED
                else -> Api.GET_BOOKMARK_LIST
            }
        ).appendQueryParameter(
            "offset",
            offset.toString()
        ).appendQueryParameter(
            "count",
            count.toString()
        ).also {
            // The only caller passes a non-null set, so the types parameter is always added. An
            // empty set gives an empty value, and {ARTICLE, VIDEO} gives article,video.
            if (types != null) {
                it.appendQueryParameter("types", types.toQueryParam())
            }
        }.toString()
    }

    private fun JSONObject.extractCrumb(): String {
        // If data or crumb is missing, this throws JSONException, which leaves getState, insert or
        // delete through its crumb fetch.
        return this.getJSONObject("data").getString("crumb")
    }

    private fun JSONObject.isApiResultSuccess(uuid: String): Boolean {
        val isUuidMatch = this
                .getJSONObject("data")
                .getJSONObject("result")
                .getString("uuid") == uuid
        // The status must match exactly, so any other text, including a lowercase ok, counts as
        // failure.
        val isResultOk = this.getString("status") == "OK"
        return isUuidMatch && isResultOk
    }

    enum class Api(val id: String) {
        GET_BOOKMARK_LIST("search-bookmarks"),
        GET_BOOKMARK_LIST_COMPACTED("compacted-search-bookmarks"),
        GET_STATE("confirm-bookmarks"),
        GET_CRUMB("bookmark-crumb"),
        POST_INSERT("create-bookmark"),
        POST_DELETE("delete-bookmark")
    }
}
