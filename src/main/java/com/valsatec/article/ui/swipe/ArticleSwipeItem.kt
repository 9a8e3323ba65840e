package com.valsatec.article.ui.swipe

/** One article of the swipe sequence, linked to the article after it. */
class ArticleSwipeItem(
    val articleUuid: String,
    var next: ArticleSwipeItem? = null
)
