package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * Source of article content for the article UI, implemented by the host app.
 */
interface IArticleContentProvider {
    /** Page [pageIndex] (0 based, [perPage] slides each) of the slideshow with [uuid]. */
    suspend fun getSlidesPage(uuid: String, pageIndex: Int, perPage: Int): SlideshowImages?

    /** The single image with [uuid], for the image detail view. */
    suspend fun getImageDetail(uuid: String): ArticleImage?
}
