/*
 * Lists the calls an article screen makes on its article view: binding an article with its ads
 * config and ad slots, binding the next-article banner, updating content, showing errors, and
 * passing on lifecycle events.
 */
package com.valsatec.article.ui.interfaces

import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * What the article screen asks of an article view: binding content, errors and the host's
 * lifecycle.
 */
interface IArticleView {

    /**
     * Only content and config are required. ArticleFragment passes all six, with slots empty
     * unless slotting is on.
     */
    fun bindView(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: IArticleActionListener? = null,
        fragment: Fragment? = null,
        adsConfigPerArticle: AdsConfigPerArticle? = null,
        slots: List<SlotInfo> = listOf()
    )

    fun bindNextArticleView(
        show: Boolean,
        nextArticleBannerTitle: String?,
        nextArticleBannerHeader: String?,
        content: ArticleContent?,
        articleViewConfig: ArticleViewConfig?,
        swipeActionListener: ISwipeActionListener?,
        fragment: Fragment,
        nextArticleSwipeItem: ArticleSwipeItem?
    )

    fun updateContent(content: ArticleContent, forceRefresh: Boolean = false)

    /**
     * ArticleFragment passes the uuid or url it tried, recoverable true and itself as listener,
     * and reloads with force on retry.
     */
    fun displayError(
        requestedId: String?,
        recoverable: Boolean,
        articleReloadClickListener: IArticleReloadClickListener?
    )

    /** Scrolls to the live-blog post with [postUuid] once the content has laid out. */
    fun delayedScroll(postUuid: String)

    fun onModuleStateChanged(eventData: Any?)

    fun onResume()

    fun onPause()

    /**
     * ArticleFragment calls onDestroyView and then onDestroy when its view goes.
     */
    fun onDestroyView()

    fun onDestroy()

    fun reset()
}
