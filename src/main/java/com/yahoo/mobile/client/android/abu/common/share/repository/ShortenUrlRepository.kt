/*
 * Keeps shortened URLs in memory, keyed by the original URL, in front of ShortenUrlApiClient.
 */
package com.yahoo.mobile.client.android.abu.common.share.repository

import android.util.LruCache

object ShortenUrlRepository {

    /**
     * Holds at most 20 entries, and the least recently used entry is dropped first.
     */
    private val cache = LruCache<String, String>(20)

    /**
     * Only nonempty API results are cached. A null or empty result returns original without
     * caching it. A non-OK reply comes back as the original URL, which is cached.
     */
    suspend fun shortenUrl(original: String): String {
        return cache.get(original)
            .takeIf { !it.isNullOrEmpty() }
            ?: ShortenUrlApiClient.shortenUrl(original)
                .takeIf { !it.isNullOrEmpty() }
                ?.also { cache.put(original, it) }
                ?: original
    }
}
