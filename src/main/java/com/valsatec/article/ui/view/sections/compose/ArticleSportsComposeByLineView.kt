/*
 * Shows the byline with the sports date pattern instead of the default, taking the context from
 * the composition.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/** The byline in the sports layout, with the sports date format (weekday first). */
@Composable
internal fun ArticleSportsComposeByLineView(
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    // Only the date pattern differs from AuthorDescription; the publisher tap and hide rules come
    // from ArticleBylineContent.
    ArticleBylineContent(
        LocalContext.current,
        articleViewConfig,
        content,
        articleActionListener,
        DateTimeUtils.SPORTS_NEWS_DATE_TIME_PATTERN
    )
}
