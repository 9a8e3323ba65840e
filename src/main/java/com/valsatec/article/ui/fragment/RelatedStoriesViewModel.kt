/*
 * Fetches related stories per module type and id, keeps up to ten lists in an LRU cache, and tells
 * observers through a single LiveData that carries the map of keys whose load has finished. A
 * request starts only when its key is neither cached nor pending; otherwise the current map is
 * posted again. Results are converted from the related-stories module's types into ArticleContent
 * before caching.
 */
package com.valsatec.article.ui.fragment

import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNCPRequestConfig
import com.valsatec.android.module.relatedstories.core.repository.RelatedStoriesRepository
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent
import com.valsatec.article.core.config.NCPRequestConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleImage
import kotlinx.coroutines.launch

/**
 * Related stories of the article view's story-list sections, per module type and article. The
 * LiveData holds the keys that finished loading; the stories are read from [relatedStoriesCache].
 */
class RelatedStoriesViewModel : ViewModel() {

    /**
     * Maps each finished key to itself. The same map instance is posted every time, so an observer
     * holding it also sees later additions.
     */
    private val loadedKeys = HashMap<String, String>()
    private val relatedStoriesLiveData = MutableLiveData(loadedKeys)
    /**
     * Marks keys whose request is in flight. As an LRU of CACHE_SIZE entries, it can evict an old
     * mark.
     */
    private val pendingRequests = LruCache<String, Boolean>(CACHE_SIZE)
    val relatedStoriesCache = LruCache<String, List<ArticleContent>>(CACHE_SIZE)

    /**
     * For example, moduleType "recirculation" and id "abc" give "recirculation-abc".
     */
    fun getCacheKey(moduleType: String, id: String): String = "$moduleType-$id"

    /**
     * Fetches the stories related to [id] unless they are cached or on their way, or
     * [makeNWRequest] is false. The stories come from the related-stories module's repository
     * (the NCP stream_view request); [readMoreListId] is the read-more list the caller shows and
     * does not change the request.
     */
    fun getRelatedStories(
        moduleType: String,
        id: String,
        readMoreListId: String?,
        requestConfig: NCPRequestConfig?,
        makeNWRequest: Boolean = true
    ): LiveData<HashMap<String, String>> {
        val cacheKey = getCacheKey(moduleType, id)
        if (makeNWRequest) {
            // Both caches are checked, so a second call during a load starts no second request.
            if (relatedStoriesCache.get(cacheKey) == null && pendingRequests.get(cacheKey) != true) {
                pendingRequests.put(cacheKey, true)
                viewModelScope.launch {
                    val stories = RelatedStoriesRepository.getRelatedStoriesContent(
                        id, requestConfig?.toRelatedStoriesConfig()
                    )
                    // The list is stored before the key is posted, so an observer reading
                    // relatedStoriesCache finds it.
                    relatedStoriesCache.put(cacheKey, stories.articles.map { it.toArticleContent() })
                    pendingRequests.remove(cacheKey)
                    loadedKeys[cacheKey] = cacheKey
                    relatedStoriesLiveData.postValue(loadedKeys)
                }
            } else {
                // Already cached or loading: the current keys are posted again, asynchronously, so
                // the caller's observer is notified.
                relatedStoriesLiveData.postValue(loadedKeys)
            }
        }
        return relatedStoriesLiveData
    }

    /**
     * Copies the article request config field by field. A null site or streamName becomes an empty
     * string, and caasAppId is set on the builder only when it is not blank.
     */
    private fun NCPRequestConfig.toRelatedStoriesConfig(): RelatedStoriesNCPRequestConfig {
        val builder = RelatedStoriesNCPRequestConfig.Builder()
            .baseUrl(baseUrl)
            .nameSpace(nameSpace)
            .queryId(queryId)
            .queryVersion(queryVersion)
            .caasAppIdParamName(caasAppIdParamName)
            .site(site ?: "")
            .streamName(streamName ?: "")
            .configId(configId)
            .storiesCount(storiesCount)
            .additionalRequestParams(additionalRequestParams)
            .customHeaders(customHeaders)
            .lang(lang)
            .region(region)
        if (caasAppId.isNotBlank()) builder.caasAppId(caasAppId)
        return builder.build()
    }

    /**
     * The type is matched by enum name; a name with no ArticleType counterpart becomes STORY.
     */
    private fun RelatedStoryContent.toArticleContent() = ArticleContent(
        uuid = uuid,
        requestId = requestId,
        type = ArticleType.values().firstOrNull { it.name == type.name } ?: ArticleType.STORY,
        title = title,
        link = link,
        videoUuid = videoUuid,
        image = image?.let { ArticleImage(originalUrl = it.squareUrl ?: "", imageCaption = it.imageCaption, squareUrl = it.squareUrl) },
        publisher = publisher,
        publisherId = publisherId,
        publishedAt = publishedAt
    )

    companion object {
        // Capacity, in entries, of both LRU caches.
        const val CACHE_SIZE = 10
    }
}
