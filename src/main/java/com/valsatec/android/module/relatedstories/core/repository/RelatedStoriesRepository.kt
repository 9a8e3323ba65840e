package com.valsatec.android.module.relatedstories.core.repository

import android.content.Context
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNCPRequestConfig
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNetworkConfig
import com.valsatec.android.module.relatedstories.core.datasource.cache.RelatedStoriesCache
import com.valsatec.android.module.relatedstories.core.datasource.remote.RelatedStoriesRemote
import com.valsatec.android.module.relatedstories.core.utils.ArticleDataConverter
import com.valsatec.android.module.relatedstories.core.utils.LocaleManager
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStories

/**
 * Repository for Related Stories.
 *
 */

internal object RelatedStoriesRepository {
    var remote: RelatedStoriesRemote? = null
    var cache: RelatedStoriesCache? = null

    /**
     * Asks NCP for related stories based on current content UUID
     *
     * @param uuid Content UUID to base the ask for stories
     * @param ncpRequestConfig Optional request configuration for this call.
     * @param cookieHeader Optional cookie header for this call.
     * @return RelatedStories Either a list of related stories items or the error code and message.
     */
    suspend fun getRelatedStoriesContent(
        uuid: String,
        ncpRequestConfig: RelatedStoriesNCPRequestConfig? = null,
        cookieHeader: String? = null
    ): RelatedStories {
        // Before init, remote is null, so there is no response and the result is empty with null
        // error code and message.
        val response = remote?.getRecirculationContent(uuid, ncpRequestConfig, cookieHeader)

        // Any present stream, even an empty one, counts as success; only a missing stream gives
        // the error result.
        response?.stream?.let { stream ->
            val relatedStories = stream.filter {
                // Drops the story being asked about so it is never listed as related to itself.
                it.content.id != uuid
            }.map {
                ArticleDataConverter.convertToArticleContent(it)
            }
            return RelatedStories(
                articles = relatedStories
            )
        } ?: run {
            return RelatedStories(
                emptyList(),
                response?.errorCode,
                response?.errorMessage
            )
        }
    }

    /**
     * Initializes the Related Stories repository.
     *
     * @property context The current context used to initialize the repository.
     * @property networkConfig Network configuration, if null defaults to default values.
     */
    fun init(context: Context, networkConfig: RelatedStoriesNetworkConfig? = null) {
        // Calling init again replaces both cache and remote, discarding cached items and earlier
        // config.
        cache = RelatedStoriesCache()
        remote = RelatedStoriesRemote(
            context,
            networkConfig?.ncpRequestConfig,
            networkConfig?.okHttpClient,
            localeManager = LocaleManager(context)
        )

    }

    /**
     * Updates the network configuration for Related Stories. Purges the cache.
     *
     * @property networkConfig New network configuration.
     */
    fun updateNetworkConfig(networkConfig: RelatedStoriesNetworkConfig) {
        // Does nothing before init. Only the NCP request config is applied here; the OkHttpClient
        // in networkConfig is not used.
        cache?.purge()
        remote?.updateNCPRequestConfig(recirculationRequestConfig = networkConfig.ncpRequestConfig)
    }
}
