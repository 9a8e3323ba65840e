package com.valsatec.android.module.relatedstories.ui.viewmodel

/**
 * Related Stories response data class.
 * @property articles list of articles which are related stories to the article you requested
 * @property errorCode error code
 * @property errorMessage error message if there is an error
 */
data class RelatedStories(
        val articles: List<RelatedStoryContent> = listOf(),
        val errorCode: Int? = null,
        val errorMessage: String? = null
)
