/*
 * Shows the byline in the standard layout, with the default date pattern.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/** Who wrote the article, under the header: its publisher and publish time. */
@Composable
internal fun AuthorDescription(
    articleContent: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig
) {
    // The context comes from the composition, so callers need not pass one.
    ArticleBylineContent(LocalContext.current, articleViewConfig, articleContent, articleActionListener)
}
