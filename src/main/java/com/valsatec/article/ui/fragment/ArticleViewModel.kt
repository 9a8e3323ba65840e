/*
 * Loads articles from a weakly held content provider on the IO dispatcher and enriches each one in
 * place before returning it. Every article gets X-Ray entities. UUID loads also fill missing
 * slideshow pages, and the non-forced URL load sets a scroll target from the URL fragment. If the
 * provider reference is absent, has been collected, or returns null, the loaders fall back to a
 * shared article with error code 700. Inline PCE actions go out through a StateFlow and a
 * callback, and one job per action later resets them to NO_UI.
 */
package com.valsatec.article.ui.fragment

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.SlideshowImages
import com.valsatec.article.ui.xray.provider.XRayContentProvider
import java.lang.ref.WeakReference
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ArticleViewModel(private val application: Application, private val contentProviderRef: WeakReference<IArticleContentProvider>?) :
        ViewModel() {

    /**
     * Holds the current timed action. It is replaced on each onInlinePCEAction call and cancelled
     * in onCleared.
     */
    private var inlinePceJob: Job? = null
    /**
     * Mutable backing flow that starts at NO_UI. Callers see it read-only through
     * inlinePCEActions.
     */
    private val inlinePceActions = MutableStateFlow(InlinePCEActions.NO_UI)
    internal val inlinePCEActions: StateFlow<InlinePCEActions>
        get() = inlinePceActions

    companion object {
        // Fallback returned when no content provider or article is available
        private val emptyArticle = Article(errorCode = 700)
    }

    /**
     * Returns null when there is no provider reference or its referent has been collected.
     */
    suspend fun getSlideShowItems(uuid : String, pageIndex: Int, perPage: Int) : SlideshowImages? {
        return contentProviderRef?.get()?.getSlidesPage(uuid, pageIndex, perPage)
    }

    /**
     *
     * @param uuid uuid for the article
     * @param refresh boolean to indicate if the system should check for a refreshed copy of the article.
     *
     */
    suspend fun getArticleByUUID(uuid: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            // X-Ray is added before slides, and the fallback error article also passes through
            // both enrichers.
            val article = contentProviderRef?.get()?.getArticleByUUID(uuid, articleArgsBundle) ?: emptyArticle
            addSlides(addXRay(article))
        }
    }

    /**
     * Same pipeline as getArticleByUUID, but it calls the provider's force variant.
     */
    suspend fun forceGetArticleByUUID(uuid: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            val article = contentProviderRef?.get()?.forceGetArticleByUUID(uuid, articleArgsBundle) ?: emptyArticle
            addSlides(addXRay(article))
        }
    }

    /**
     * Uses the same provider call as getArticleByUUID.
     */
    suspend fun getNextArticleByUUID(uuid: String, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            val article = contentProviderRef?.get()?.getArticleByUUID(uuid, articleArgsBundle) ?: emptyArticle
            addSlides(addXRay(article))
        }
    }

    /**
     *
     * @param url url for the article
     * @param refresh boolean to indicate if the system should check for a refreshed copy of the article.
     * NOTE: refresh is not supported for ArticleByUrl
     *
     */
    suspend fun getArticleByUrl(url: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            val article = contentProviderRef?.get()?.getArticleByUrl(url, articleArgsBundle) ?: emptyArticle
            // Only this URL path sets a scroll target. For example, a URL ending in "#abc" gives
            // postUuid "abc", and a URL without a fragment gives null.
            addScrollUuid(url, addXRay(article))
        }
    }

    suspend fun forceGetArticleByUrl(url: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            val article = contentProviderRef?.get()?.forceGetArticleByUrl(url, articleArgsBundle) ?: emptyArticle
            // The forced URL path adds X-Ray only, with no scroll target or slides.
            addXRay(article)
        }
    }

    suspend fun getNextArticleByUrl(url: String, articleArgsBundle: Bundle? = null): Article? {
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            val article = contentProviderRef?.get()?.getArticleByUrl(url, articleArgsBundle) ?: emptyArticle
            addXRay(article)
        }
    }

    private fun addScrollUuid(url: String, article: Article) = article.apply {
        // URI throws on malformed input, so the exception is caught and null is stored instead.
        // The whole assignment is skipped when articleContent is null.
        articleContent?.postUuid = try {
            URI(url).fragment
        } catch (ex: Exception) {
            null
        }
    }

    private suspend fun addSlides(article: Article) = article.apply {
        // Fetches only for slideshow articles whose images are missing or whose item list is
        // empty, so an existing non-empty list is kept.
        if (articleContent?.type == ArticleType.SLIDE_SHOW &&
                (articleContent?.slideshowImages == null ||
                        articleContent?.slideshowImages?.slideshowItems?.isEmpty() == true)
        ) {
            // Requests the first page (index 0) with 25 items, passing an empty uuid if none is
            // set. A null result replaces the previous images.
            articleContent?.slideshowImages = getSlideShowItems(articleContent?.uuid ?: "", 0, 25)
        }
    }

    private suspend fun addXRay(article: Article) = article.apply {
        // Fetches only when entities is null, so an empty entity list is left as it is.
        if (articleContent != null && articleContent?.entities == null) {
            articleContent?.entities =
                    XRayContentProvider.getXRayByUUID(articleContent?.uuid, application)
        }
    }

    internal fun onInlinePCEAction(action: InlinePCEActions, callback: (Boolean) -> Unit) {
        // Cancelling the previous job stops its trailing NO_UI emission, so an older timer cannot
        // clear a newer action.
        if (inlinePceJob?.isActive == true) {
            inlinePceJob?.cancel()
        }

        // Runs on Main so the flow update and the callback happen on the main thread.
        inlinePceJob = viewModelScope.launch(Dispatchers.Main) {
            emitAction(action, callback)
            // For example, SHOW_BLOCKING_UI stays up for 5 seconds before NO_UI is emitted. NO_UI
            // waits 0 ms, so NO_UI is emitted and the callback is called twice.
            delay(
                    when (action) {
                        InlinePCEActions.SHOW_BLOCKING_UI -> 5_000L
                        InlinePCEActions.SHOW_ERROR_UI -> 3_500L
                        InlinePCEActions.NO_UI -> 0
                    }
            )
            emitAction(InlinePCEActions.NO_UI, callback)
        }
    }

    private fun emitAction(action: InlinePCEActions, callback: (Boolean) -> Unit) {
        inlinePceActions.value = action
        // The callback receives true only for SHOW_BLOCKING_UI.
        callback(action == InlinePCEActions.SHOW_BLOCKING_UI)
    }

    /**
     * Resets the state without cancelling the job, so a pending job still emits NO_UI and calls
     * its callback later.
     */
    internal fun onErrorToastDismissed() {
        inlinePceActions.value = InlinePCEActions.NO_UI
    }

    override fun onCleared() {
        super.onCleared()
        inlinePceJob?.cancel()
    }
}
