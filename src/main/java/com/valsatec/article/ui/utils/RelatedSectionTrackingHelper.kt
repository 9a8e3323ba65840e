package com.valsatec.article.ui.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView
import java.lang.ref.WeakReference

/**
 * Follows how much of a related-stories section is on screen while it is attached and passes it
 * to the section's reportStoryView, on each scroll and layout.
 */
class RelatedSectionTrackingHelper {

    private var viewRef: WeakReference<ArticleRecirculationStoriesView>? = null

    private val listener = ViewTreeObserver.OnScrollChangedListener { report() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { report() }

    fun startVisibilityTracking(view: ArticleRecirculationStoriesView) {
        stopVisibilityTracking()
        viewRef = WeakReference(view)
        view.viewTreeObserver.addOnScrollChangedListener(listener)
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun stopVisibilityTracking() {
        viewRef?.get()?.let {
            it.viewTreeObserver.removeOnScrollChangedListener(listener)
            it.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        viewRef = null
    }

    private fun report() {
        val view = viewRef?.get() ?: return
        visibilitySet(view)?.let { view.reportStoryView(it) }
    }

    /** The visible band of [view] in percent of its height, or null when none of it shows. */
    private fun visibilitySet(view: View): ViewUtils.VisibilitySet? {
        val height = view.height
        val rect = Rect()
        if (height <= 0 || !view.isShown || !view.getLocalVisibleRect(rect)) return null
        val visiblePercent = rect.height() * 100 / height
        val percentAbove = rect.top * 100 / height
        return ViewUtils.VisibilitySet(visiblePercent, percentAbove, 100 - visiblePercent - percentAbove, height)
    }
}
