package com.valsatec.article.ui.viewmodel

/**
 * One page of a slideshow: the total number of slides and the slides of this page.
 */
data class SlideshowImages(
    val total: Int = 0,
    val slideshowItems: List<SlideshowItem> = emptyList()
) {
    data class SlideshowItem(
        val headline: String? = null,
        val caption: String? = null,
        val slideshowItemImage: ArticleImage
    )
}
