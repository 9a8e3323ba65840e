package com.valsatec.article.ui.interfaces

import android.content.Context
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView

/**
 * Lets the host app give the article's related-stories blocks its own item views.
 */
interface IRelatedStoriesViewDelegate {

    fun getView(context: Context): RelatedStoryItemView

    fun onDestroy()
}
