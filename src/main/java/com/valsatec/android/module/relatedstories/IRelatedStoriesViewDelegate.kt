package com.valsatec.android.module.relatedstories

import android.content.Context
import com.valsatec.android.module.relatedstories.ui.view.RelatedStoryItemView

/**
 * Supplies item views to RelatedStoriesView and receives its teardown call.
 */
interface IRelatedStoriesViewDelegate {

    /**
     * delegate call to deliver view to RelatedStoriesView.
     */
    fun getView(context: Context): RelatedStoryItemView

    /**
     * delegate call to deliver clean up request to calling app if needed
     */
    fun onDestroy()
}
