package com.valsatec.article.ui.viewmodel

/**
 * One image of an article: its full size url and caption.
 */
data class ArticleImage(
    val originalUrl: String = "",
    val imageCaption: String? = null,
    val url: String? = null,
    val squareUrl: String? = null
)
