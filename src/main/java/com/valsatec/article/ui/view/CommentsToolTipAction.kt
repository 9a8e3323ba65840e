/*
 * A function object that adds one to the stored comments-tip count of the given ArticleView.
 */
package com.valsatec.article.ui.view

class CommentsToolTipAction(private val view: ArticleView) : () -> Unit {
    override fun invoke() {
        view.incrementCommentsTipCount()
    }
}
