package com.valsatec.article.core.datasource

import android.os.Bundle
import android.util.LruCache
import com.valsatec.article.core.datasource.remote.article.ArticleRemote
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * The SDK's own article content source, set up by ArticleController.init from the host's network
 * config: articles come from [remote]; loaded ones are kept in a small cache, which the force
 * variants skip (and refill). Failed loads are never cached.
 */
internal class ArticleContentProvider(private val remote: ArticleRemote) : IArticleContentProvider {

    private val cache = LruCache<String, Article>(CACHE_SIZE)

    override suspend fun getArticleByUUID(uuid: String, articleArgsBundle: Bundle?): Article? =
        cache.get(KEY_UUID + uuid) ?: forceGetArticleByUUID(uuid, articleArgsBundle)

    override suspend fun forceGetArticleByUUID(uuid: String, articleArgsBundle: Bundle?): Article? =
        remote.getArticleByUUID(uuid).also { keep(KEY_UUID + uuid, it) }

    override suspend fun getArticleByUrl(url: String, articleArgsBundle: Bundle?): Article? =
        cache.get(KEY_URL + url) ?: forceGetArticleByUrl(url, articleArgsBundle)

    override suspend fun forceGetArticleByUrl(url: String, articleArgsBundle: Bundle?): Article? =
        remote.getArticleByUrl(url).also { keep(KEY_URL + url, it) }

    /** Page [pageIndex] of the slides the article answer carries (all of them at once), e.g. slides 25-49 for page 1 at 25 a page. */
    override suspend fun getSlidesPage(uuid: String, pageIndex: Int, perPage: Int): SlideshowImages? =
        getArticleByUUID(uuid, null)?.articleContent?.slideshowImages?.let { slides ->
            SlideshowImages(slides.total, slides.slideshowItems.drop(pageIndex * perPage).take(perPage))
        }

    /** The article answer carries no image details. */
    override suspend fun getImageDetail(uuid: String): ArticleImage? = null

    private fun keep(key: String, article: Article) {
        if (article.errorCode == 0 && article.articleContent != null) {
            cache.put(key, article)
        }
    }

    companion object {
        const val CACHE_SIZE = 10
        private const val KEY_UUID = "uuid:"
        private const val KEY_URL = "url:"
    }
}
