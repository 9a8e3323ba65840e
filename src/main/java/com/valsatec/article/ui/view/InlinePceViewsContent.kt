/*
 * Draws the inline PCE views for the view's model, passing null when the model reference is unset
 * or cleared.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.view.inlinepce.ArticleInlinePCEViews

class InlinePceViewsContent(private val view: ArticleView) {
    @Composable
    operator fun invoke() {
        ArticleInlinePCEViews(view.articleViewModel?.get())
    }
}
