/*
 * Asks the API host to shorten a URL through a saved-query endpoint and parses the JSON reply.
 * shortenUrl builds the request, runs it on the IO dispatcher with the lazily created client, and
 * maps the reply through toShortenUrl. Failures other than cancellation become null.
 */
package com.yahoo.mobile.client.android.abu.common.share.repository

import android.net.Uri
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ShortenUrlApiClient {

    private const val PATH = "/api/v1/video/gql/saved_query"

    /**
     * Created on first use, so the host from NewsAppHostProvider is read once and the client is
     * reused for every later request.
     */
    private val client by lazy { createDefaultClient() }

    private fun createDefaultClient(): JsonHttpClient {
        return JsonHttpClientFactory.createClient(
            NewsAppHostProvider.getApiHost(),
            false
        )
    }

    suspend fun shortenUrl(url: String): String? {
        // Only path and query are set, so the URL has no scheme or host. The builder encodes
        // originalUrl as a query value.
        val requestURL = Uri.Builder()
            .path(PATH)
            .appendQueryParameter("namespace", "utility")
            .appendQueryParameter("id", "shortened-url")
            .appendQueryParameter("version", "v1")
            .appendQueryParameter("originalUrl", url)
            .toString()

        return try {
            withContext(Dispatchers.IO) {
                client.suspendGet(requestURL)
                    .toShortenUrl(url)
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * A status of "OK" with data.shortenedUrl.shortenedUrl present returns that value. Any other
     * status, or a missing level, returns originalUrl. getString throws when status is absent.
     */
    private fun JSONObject.toShortenUrl(originalUrl: String): String {
        return if (getString("status") == "OK") {
            optJSONObject("data")
                ?.optJSONObject("shortenedUrl")
                ?.optString("shortenedUrl", null)
                ?: originalUrl
        } else {
            originalUrl
        }
    }
}
