package com.valsatec.article.ui.viewmodel

/**
 * An article as the content provider returns it: its content, or an error code (non-zero) when it
 * could not be loaded.
 */
data class Article(
    val articleContent: ArticleContent? = null,
    val errorCode: Int = 0
)
