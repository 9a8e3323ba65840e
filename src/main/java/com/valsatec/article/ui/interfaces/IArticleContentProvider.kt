package com.valsatec.article.ui.interfaces

import android.os.Bundle
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * Source of article content for the article UI, implemented by the host app.
 */
interface IArticleContentProvider {
    /** The article with [uuid], possibly from a cache; [articleArgsBundle] holds the caller's extras. */
    suspend fun getArticleByUUID(uuid: String, articleArgsBundle: Bundle?): Article?

    /** The article with [uuid], fetched again from the server. */
    suspend fun forceGetArticleByUUID(uuid: String, articleArgsBundle: Bundle?): Article?

    /** The article at [url], possibly from a cache. */
    suspend fun getArticleByUrl(url: String, articleArgsBundle: Bundle?): Article?

    /** The article at [url], fetched again from the server. */
    suspend fun forceGetArticleByUrl(url: String, articleArgsBundle: Bundle?): Article?

    /** Page [pageIndex] (0 based, [perPage] slides each) of the slideshow with [uuid]. */
    suspend fun getSlidesPage(uuid: String, pageIndex: Int, perPage: Int): SlideshowImages?

    /** The single image with [uuid], for the image detail view. */
    suspend fun getImageDetail(uuid: String): ArticleImage?
}
