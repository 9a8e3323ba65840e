/*
 * Loads related stories per module type and id and caches the results. It exposes one LiveData
 * that carries the map of loaded keys. Duplicate fetches are suppressed while a request for the
 * same key is in flight. Observers read the stories from relatedStoriesCache using the keys they
 * receive.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNCPRequestConfig
import com.valsatec.android.module.relatedstories.core.repository.RelatedStoriesRepository
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStories
import kotlinx.coroutines.launch

class RelatedStoriesViewModel: ViewModel() {

    /**
     * Always holds the same loadedKeys instance, so each post delivers the same map object with
     * any new keys added.
     */
    private val relatedStoriesLiveData: MutableLiveData<HashMap<String, String>>

    fun getCacheKey(moduleType: String, id: String): String {
        // For example, module type "news" and id "42" give "news_42".
        return "${moduleType}_${id}"
    }

    /**
     * Marks keys whose fetch has started but not finished, capped at CACHE_SIZE entries.
     */
    private val pendingRequests = LruCache<String, Boolean>(CACHE_SIZE)

    val relatedStoriesCache =
        LruCache<String, RelatedStories>(CACHE_SIZE)

    /**
     * Unlike the two LRU caches, this map never evicts, so a key can stay listed after its stories
     * have been evicted.
     */
    private val loadedKeys = HashMap<String, String>()

    init {
        relatedStoriesLiveData = MutableLiveData(loadedKeys)
    }

    fun getRelatedStories(
        moduleType: String,
        id: String,
        cookieHeader: String? = null,
        ncpRequestConfig: RelatedStoriesNCPRequestConfig? = null,
        makeNWRequest: Boolean = true
    ): LiveData<HashMap<String, String>> {
        val cacheKey = getCacheKey(moduleType, id)
        // When this is false, nothing is fetched or posted, and only the existing LiveData is
        // returned.
        if (makeNWRequest) {
            val cachedData = relatedStoriesCache.get(cacheKey)
            val requestPending = pendingRequests.get(cacheKey) ?: false
            if (cachedData == null && !requestPending) {
                pendingRequests.put(cacheKey, true)
                // The fetch runs in viewModelScope and is cancelled if the ViewModel is cleared.
                viewModelScope.launch {
                    val relatedStories: RelatedStories? =
                        RelatedStoriesRepository.getRelatedStoriesContent(id, ncpRequestConfig, cookieHeader)
                    relatedStoriesCache.put(cacheKey, relatedStories)
                    pendingRequests.remove(cacheKey)
                    loadedKeys[cacheKey] = cacheKey
                    relatedStoriesLiveData.postValue(loadedKeys)
                }
            } else {
                // Reposts for cached or in-flight keys, so a new observer gets the current key
                // set.
                relatedStoriesLiveData.postValue(loadedKeys)
            }
        }
        return relatedStoriesLiveData
    }

    companion object {
        const val CACHE_SIZE = 10
    }
}
