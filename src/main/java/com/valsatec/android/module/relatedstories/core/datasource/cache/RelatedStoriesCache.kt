package com.valsatec.android.module.relatedstories.core.datasource.cache

import android.util.LruCache
import com.valsatec.android.module.relatedstories.core.datamodel.NCPItem

/**
 * A cache of NCP items, keyed by string.
 *
 */

class RelatedStoriesCache {
    /**
     * Holds at most 50 items; past that, LruCache evicts the least recently used entry.
     */
    val cache = LruCache<String, NCPItem>(50)

    /**
     * Empties the cache.
     */
    fun purge() {
        cache.evictAll()
    }
}
