package com.valsatec.android.module.relatedstories.ui.viewmodel

/**
 * This is a wrapper class providing the details of fetching a single article
 * @property articleContent the requested article
 * @property requestedId the id you requested for fetching the article
 * @property errorCode error code if there is an error
 * @property errorMessage error message if there is an error
 */
data class RelatedStory(
        val articleContent: RelatedStoryContent? = null,
        val requestedId: String? = null,
        val errorCode: Int? = null,
        val errorMessage: String? = null
)
