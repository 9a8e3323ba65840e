/*
 * Forwards a NestedScrollView's scroll events to the ArticleView this listener was built with,
 * passing only the new vertical offset to the static ArticleView.onContentScrolled hook and
 * dropping horizontal and previous offsets.
 */
package com.valsatec.article.ui.view;

import androidx.core.widget.NestedScrollView;

public final class ArticleScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final ArticleView article;

    public ArticleScrollListener(ArticleView articleView) {
        this.article = articleView;
    }

    @Override // androidx.core.widget.NestedScrollView.OnScrollChangeListener
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ArticleView.onContentScrolled(this.article, nestedScrollView, scrollY);
    }
}
