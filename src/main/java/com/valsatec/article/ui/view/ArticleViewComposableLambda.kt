/*
 * A composable entry that draws the live-blog poll update view; createLiveBlogPollUpdateView sets
 * it as content of the shared compose view.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.view.sections.compose.ArticleLiveBlogPollUpdateView

object ArticleViewComposableLambda {
    @Composable
    operator fun invoke() {
        ArticleLiveBlogPollUpdateView()
    }
}
