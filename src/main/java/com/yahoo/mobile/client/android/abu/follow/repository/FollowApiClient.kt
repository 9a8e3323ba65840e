/*
 * Wraps the follow-related web API: each public method builds a URL for an endpoint in the
 * "utility" namespace, sends it through the JSON HTTP client, and maps the JSON reply to a model
 * with a conversion extension. Reads (following list, follower count, following confirmation) are
 * single GET requests. Each write (create, delete, update) first fetches a crumb with its own GET,
 * adds it as a query parameter, then POSTs, and reports success only when the reply names the same
 * id that was sent. Create and delete also treat a matching 409 or 404 HttpError as success.
 */
package com.yahoo.mobile.client.android.abu.follow.repository

import android.net.Uri

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.common.http.HttpError
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemInput
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemUpdateInput
import com.yahoo.mobile.client.android.abu.follow.model.FollowingCount
import com.yahoo.mobile.client.android.abu.follow.model.MyFollowing
import com.yahoo.mobile.client.android.abu.follow.model.toFollowedItemList
import com.yahoo.mobile.client.android.abu.follow.model.toFollowingCount
import com.yahoo.mobile.client.android.abu.follow.model.toMyFollowing
import com.yahoo.mobile.client.android.abu.follow.model.toRequestBody

import org.json.JSONObject

internal class FollowApiClient {

    suspend fun getMyFollowing(
        offset: Int,
        count: Int,
        site: String? = null,
        types: List<FollowType>? = null,
    ): MyFollowing {
        // Results come back newest first by created_at, scoped to the app's current region; offset
        // and count are passed through unchecked.
        val url = getUriBuilder("my-following")
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("count", count.toString())
            .appendQueryParameter("region", CommonModule.app.region.name)
            .appendQueryParameter("orderBy", "created_at")
            .appendQueryParameter("order", "desc")
            .apply {
                if (site != null) {
                    appendQueryParameter("site", site)
                }
                // An empty types list is treated like null, so no filter is sent; types [A, B]
                // become one parameter, each mapped through FollowType::value and joined with
                // commas, e.g. "a,b".
                if (!types.isNullOrEmpty()) {
                    appendQueryParameter(
                        "types",
                        types.joinToString(",", transform = FollowType::value)
                    )
                }
            }
            .build()
            .toString()
        val json = httpClient.suspendGet(url)
        return json.toMyFollowing()
    }

    suspend fun getFollowingCount(itemId: String): FollowingCount {
        val url = getUriBuilder("following-count")
            .appendQueryParameter("itemId", itemId)
            .build()
            .toString()
        val json = httpClient.suspendGet(url)
        return json.toFollowingCount()
    }

    suspend fun getFollowingConfirmation(itemIdList: List<String>): List<FollowedItem> {
        // The ids go out as a JSON array string, e.g. ["x", "y"] becomes ["x","y"] before URL
        // encoding, and an empty list becomes [].
        val url = getUriBuilder("following-confirmation")
            .appendQueryParameter(
                "itemIds",
                itemIdList.joinToString(
                    separator = ",",
                    prefix = "[",
                    postfix = "]",
                    transform = { "\"${it}\"" }
                )
            )
            .build()
            .toString()
        val json = httpClient.suspendGet(url)
        return json.toFollowedItemList()
    }

    /**
     * Called once per write, so every write costs two requests, and a failure here throws before
     * the POST is attempted.
     */
    private suspend fun getCrumb(): String {
        val url = getUriBuilder("myfollow-crumb")
            .build()
            .toString()
        val json = httpClient.suspendGet(url)
        return json.toCrumb()
    }

    suspend fun createFollowedItem(followedInputItem: FollowedItemInput): Boolean {
        val crumb = getCrumb()
        val url = getUriBuilder("create-followed-item")
            .appendQueryParameter("crumb", crumb)
            .build()
            .toString()
        val body = followedInputItem.toRequestBody()

        return try {
            val json = httpClient.suspendPost(url, body)
            // A reply whose updated id differs from the input id yields false rather than an
            // exception.
            json.findUpdatedId() == followedInputItem.id
        } catch (tr: HttpError) {
            // Already followed (conflict) counts as success
            if (tr.isErrorStatus(409)) {
                true
            } else {
                throw tr
            }
        }
    }

    suspend fun deleteFollowedItem(itemId: String): Boolean {
        val crumb = getCrumb()
        val url = getUriBuilder("delete-followed-item")
            .appendQueryParameter("crumb", crumb)
            .appendQueryParameter("itemId", itemId)
            .build()
            .toString()
        return try {
            // Delete sends no body; the item is identified only by the itemId query parameter.
            val json = httpClient.suspendPost(url, null)
            json.findUpdatedId() == itemId
        } catch (tr: HttpError) {
            // Already gone (not found) counts as success
            if (tr.isErrorStatus(404)) {
                true
            } else {
                throw tr
            }
        }
    }

    suspend fun updateFollowedItem(followedItemUpdateInput: FollowedItemUpdateInput): Boolean {
        val crumb = getCrumb()
        val url = getUriBuilder("update-followed-item")
            .appendQueryParameter("crumb", crumb)
            .build()
            .toString()
        val body = followedItemUpdateInput.toRequestBody()
        // Unlike create and delete, no HttpError status is accepted here, so every HTTP failure
        // reaches the caller.
        val json = httpClient.suspendPost(url, body)
        return json.findUpdatedId() == followedItemUpdateInput.id
    }

    /**
     * True only when both the HTTP status and errors[0].extensions.status in the response body
     * equal statusCode; a null body gives false. A body that is not JSON, or has no such errors
     * array or extensions object, makes org.json throw a JSONException from inside the caller's
     * catch block.
     */
    private fun HttpError.isErrorStatus(statusCode: Int): Boolean {
        if (this.statusCode == statusCode) {
            val response = this.response
            if (response != null) {
                val errors = JSONObject(response).getJSONArray("errors")
                val extensions = errors.getJSONObject(0).getJSONObject("extensions")
                if (extensions.getInt("status") == statusCode) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * All endpoints share the "utility" namespace, and only the API id differs.
     */
    private fun getUriBuilder(apiId: String): Uri.Builder {
        return BasicUriBuilder.createUri(apiId, namespace = "utility")
    }

    /**
     * The factory is asked for a client on every access, and the host is looked up again each
     * time.
     */
    private val httpClient: JsonHttpClient
        get() {
            return JsonHttpClientFactory.createClient(host, followTraffic = true)
        }

    private val host: String
        get() = NewsAppHostProvider.getApiHost()
}
