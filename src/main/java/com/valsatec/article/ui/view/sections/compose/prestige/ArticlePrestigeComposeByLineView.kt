package com.valsatec.article.ui.view.sections.compose.prestige

import android.content.Context
import androidx.compose.runtime.Composable
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleBylineContent
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/** The byline of a prestige article. */
@Composable
internal fun ArticlePrestigeComposeByLineView(
    context: Context,
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    ArticleBylineContent(context, articleViewConfig, content, articleActionListener)
}
