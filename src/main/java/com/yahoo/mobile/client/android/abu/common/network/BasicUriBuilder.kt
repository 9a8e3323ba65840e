package com.yahoo.mobile.client.android.abu.common.network

import android.net.Uri

/**
 * Builds the path and query of a saved query of the news API, e.g. id "tab-list" in namespace
 * "news", version "v1": /api/v1/gql/saved_query?namespace=news&version=v1&id=tab-list.
 */
object BasicUriBuilder {
    fun createUri(
        id: String,
        namespace: String = "news",
        version: String = "v1",
        pathSegment: String? = null,
    ): Uri.Builder = Uri.Builder()
        .path("/api/v1/gql/saved_query")
        .apply { pathSegment?.let { appendPath(it) } }
        .appendQueryParameter("namespace", namespace)
        .appendQueryParameter("version", version)
        .appendQueryParameter("id", id)
}
