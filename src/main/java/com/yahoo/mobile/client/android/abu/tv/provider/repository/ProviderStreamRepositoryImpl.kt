/*
 * Loads paged channel and provider streams from the news API. Each method builds a query URL,
 * performs a GET on the IO dispatcher and hands the JSON to its own converter into
 * ProviderStreamData. Both methods share one client, created when the instance is constructed.
 * Network or parsing exceptions are not caught here, so they reach the caller.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.repository

import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClient
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.tv.provider.model.ProviderStreamData
import com.yahoo.mobile.client.android.abu.tv.provider.model.toProviderStreamDataForContentProvider
import com.yahoo.mobile.client.android.abu.tv.provider.model.toProviderStreamDataForTvChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProviderStreamRepositoryImpl : ProviderStreamRepository {
    /**
     * Built once from the API host and reused by both fetch methods.
     */
    val client: JsonHttpClient = JsonHttpClientFactory.createClient(NewsAppHostProvider.getApiHost())

    override suspend fun fetchChannelStream(uuid: String, offset: Int, pageSize: Int): ProviderStreamData =
        withContext(Dispatchers.IO) {
            // offset is sent as start and pageSize as count, so offset 40 with pageSize 20 yields
            // start=40&count=20.
            val url = BasicUriBuilder
                .createUri("channel-content", "news", "v1", "video")
                .appendQueryParameter("uuid", uuid)
                .appendQueryParameter("start", offset.toString())
                .appendQueryParameter("count", pageSize.toString())
                .toString()

            // The response goes through the TV-channel converter, which is not the one the
            // provider stream uses.
            client.suspendGet(url).toProviderStreamDataForTvChannel()
        }

    override suspend fun fetchProviderStream(
        uuid: String,
        offset: Int,
        pageSize: Int,
        imageSizes: String
    ): ProviderStreamData = withContext(Dispatchers.IO) {
        // This endpoint takes offset instead of start, and the comma-separated imageSizes string
        // is passed through unchanged.
        val url = BasicUriBuilder
            .createUri("search-provider", version = "v1", namespace = "news")
            .appendQueryParameter("providerId", uuid)
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("count", pageSize.toString())
            .appendQueryParameter("imageSizes", imageSizes)
            .toString()

        // The response is parsed with the content-provider converter.
        client.suspendGet(url).toProviderStreamDataForContentProvider()
    }
}
