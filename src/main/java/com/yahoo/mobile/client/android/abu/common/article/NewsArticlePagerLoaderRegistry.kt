package com.yahoo.mobile.client.android.abu.common.article

import androidx.lifecycle.LiveData
import java.lang.ref.WeakReference

/**
 * Lets the article pager read the article list of the screen that opened it, and ask that screen
 * for more articles. Loaders are held weakly, so a registration ends with its owner.
 */
object NewsArticlePagerLoaderRegistry {
    interface Loader {
        val uuidList: LiveData<List<String>>

        fun getContentTitle(uuid: String, isNtk: Boolean): String?

        suspend fun loadNext()
    }

    private val loaders = mutableMapOf<NewsArticlePagerLoaderRegistryKey, WeakReference<Loader>>()

    @Synchronized
    operator fun set(key: NewsArticlePagerLoaderRegistryKey, loader: Loader) {
        loaders[key] = WeakReference(loader)
    }

    @Synchronized
    operator fun get(key: NewsArticlePagerLoaderRegistryKey): Loader? = loaders[key]?.get()
}
