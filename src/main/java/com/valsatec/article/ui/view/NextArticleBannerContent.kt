/*
 * Captures the next article's content, swipe item, config, banner title and swipe listener, and
 * when composed draws NextArticleBanner with them. Missing values become empty: a null title or
 * next uuid turns into an empty string, and null tracking params into an empty map.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.view.sections.compose.NextArticleBanner
import com.valsatec.article.ui.viewmodel.ArticleContent

class NextArticleBannerContent(
    private val content: ArticleContent?,
    private val nextArticleSwipeItem: ArticleSwipeItem?,
    private val articleViewConfig: ArticleViewConfig?,
    private val nextArticleBannerTitle: String?,
    private val swipeActionListener: ISwipeActionListener?
) {
    @Composable
    operator fun invoke() {
        // Tracking goes through a NextArticleTrackingCallback built on ArticleTrackingUtils.
        // nextUuid comes from the swipe item's next entry, not from content.
        NextArticleBanner(
            title = content?.title.orEmpty(),
            nextArticleBannerTitle,
            content,
            swipeActionListener,
            nextArticleTrackingCallback = NextArticleTrackingCallback(ArticleTrackingUtils),
            additionalParams = articleViewConfig?.additionalTrackingParams.orEmpty(),
            nextUuid = nextArticleSwipeItem?.next?.articleUuid.orEmpty()
        )
    }
}
