/*
 * Fetches the region block check in a suspend call that switches to the IO dispatcher. A client
 * for the production host sends a GET for a saved query, and the reply is read through data and
 * regionBlockCheck before conversion.
 */
package com.yahoo.mobile.client.android.abu.common.blocker.api

import android.net.Uri

import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RegionBlockApiClient {
    suspend fun getRegionBlockCheck(): RegionBlockCheck = withContext(Dispatchers.IO) {
        val httpClient = JsonHttpClientFactory.createClient(NewsAppHostProvider.Host.Production.host)
        // Builds a relative string, path and query only, with no scheme or host.
        val request = Uri.Builder()
            .path("/api/v1/gql/saved_query")
            .appendQueryParameter("namespace", "utility")
            .appendQueryParameter("version", "v1")
            .appendQueryParameter("id", "region-block-check")
            .build()
            .toString()

        httpClient
            .suspendGet(request)
            .getJSONObject("data")
            .getJSONObject("regionBlockCheck")
            .toRegionBlockCheck()
    }
}
