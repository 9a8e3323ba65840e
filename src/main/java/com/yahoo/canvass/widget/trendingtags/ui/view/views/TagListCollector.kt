package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/** Collects trending tags and shows them in the given view, hiding it when there are none */
class TagListCollector(private val view: TrendingTagsView) : FlowCollector<List<String>> {
    /**
     * An empty list hides the whole view, header included; the next non-empty list shows it again.
     */
    override suspend fun emit(tagList: List<String>) {
        when {
            tagList.isEmpty() -> view.visibility = View.GONE
            else -> {
                    view.visibility = View.VISIBLE
                    view.headerView?.visibility = View.VISIBLE
                    view.tagView?.addTags(tagList)
            }
        }
    }
}
