package com.yahoo.mobile.client.android.newsabu.content.related

import android.content.Context
import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.yahoo.mobile.client.android.newsabu.R

/**
 * Gives the article's related stories the app's own item view, which adds the published time.
 */
class NewsRelatedStoriesViewDelegate : IRelatedStoriesViewDelegate {

    override fun getView(context: Context): RelatedStoryItemView =
        NewsRelatedStoryItemView(context, storyLayout = R.layout.view_article_related_story_item)

    /**
     * The item views hold nothing that needs releasing.
     */
    override fun onDestroy() {
    }
}
