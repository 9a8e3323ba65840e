package com.valsatec.android.module.relatedstories.ui.tracking

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.core.view.ScrollingView
import androidx.core.widget.NestedScrollView

import com.valsatec.android.module.relatedstories.ui.utils.VisibilitySet
import com.valsatec.android.module.relatedstories.ui.view.RelatedStoriesView

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Reports how much of one RelatedStoriesView is on screen, rechecking on each scroll of its
 * nearest scrolling ancestor. It tracks one view at a time.
 */
internal class ViewTrackingHelper : ViewTreeObserver.OnScrollChangedListener {
    private var storyView: RelatedStoriesView? = null
    private var scrollAncestor: View? = null
    var isViewReported: Boolean = false

    fun reportVisibility() {
        storyView?.let { view ->
            val visible = Rect()
            val content = Rect()

            // Get the parts of the view above the activity's content area.
            // Then get the parts below the activity's content area.
            // These two values are the view's percentage
            // above or below the area where the activity's content is.
            val whereAbove: Int
            val whereBelow: Int
            val isVisible: Boolean
            (if (view.getLocalVisibleRect(visible) && view.isShown) {
                // This replaces the local visible rect with the whole view's window bounds, so it
                // can be compared with the content rect in the same coordinates.
                computeWindowBounds(view, visible)

                // Get the bounds for the activity's content area.
                findActivity(view.context)?.let { activity ->
                    activity.findViewById<View>(android.R.id.content)?.let { contentView ->
                        computeWindowBounds(contentView, content)
                    }
                }
                // If no Activity is found, content stays all zero, so contentHeight is 0 and
                // positions are measured from the window origin.
                val contentHeight = content.bottom - content.top
                val viewHeight = view.height.toFloat()
                whereAbove = when {
                    // Percentages are the hidden parts relative to the view's height, 0 when
                    // nothing is hidden on that side. For example, a 400px view whose top is
                    // 100px above the content top gives whereAbove = 25.
                    visible.top > content.top -> 0
                    else -> ((content.top - visible.top) / viewHeight * 100).roundToInt()
                }

                whereBelow = when {
                    visible.bottom > content.bottom -> ((visible.bottom - content.bottom) / viewHeight * 100).roundToInt()
                    else -> 0
                }

                isVisible = visible.intersect(content) //note: visible gets modified by intersect
                val visibleHeight = if (isVisible) visible.height().toFloat() else 0f
                val viewVisiblePercentage = visibleHeight / view.height

                if (isVisible && viewVisiblePercentage == 0f) {
                    VisibilitySet(0, 0, 0, 0)
                } else {
                    val visiblePercent = (viewVisiblePercentage * 100).roundToInt()
                    // This caps at how much of the view the content area could ever show. For
                    // example, an 800px content area over a 1000px view gives 80.
                    val maxPercent = min((contentHeight / viewHeight * 100).roundToInt(), 100)
                    val visibilitySet = VisibilitySet(visiblePercent, 0, 0, view.height)

                    if (visiblePercent == maxPercent) {
                        // as visible as the content area allows: keep both hidden parts
                        visibilitySet.percentAbove = whereAbove
                        visibilitySet.percentBelow = whereBelow
                    } else if (visible.top > content.top) {
                        // cut off below the content area
                        visibilitySet.percentBelow = whereBelow
                    } else if (visible.bottom < content.bottom) {
                        // cut off above the content area
                        visibilitySet.percentAbove = whereAbove
                    }
                    visibilitySet
                }
            } else {
                VisibilitySet(0, 0, 0, 0)
            }).let {
                // view is not visible
                if (it.visiblePercent == 0) return

                // Views under 5% visible are not reported, and isViewReported keeps its previous
                // value.
                if (it.visiblePercent >= 5) {
                    // view is visible, report the results
                    view.reportStoryView(it)
                    isViewReported = true
                }
            }
        }
    }

    override fun onScrollChanged() {
        reportVisibility()
    }

    fun startVisibilityTracking(view: RelatedStoriesView) {
        // Detaches from any previous scroll ancestor first, so each helper keeps at most one
        // registered listener.
        stopVisibilityTracking()

        this.storyView = view

        // Now iterating through parents until we find either ScrollView
        // to add the OnScrollChanged listener, or we find null as the parent,
        // to perform a single visibilityCheck.
        var found = false
        var parent = view.parent
        var scrollingParent: ViewParent? = null
        while( !found && parent != null) {
            // Only the nearest scrolling ancestor is used, because the loop stops once one is
            // found.
            if (parent is ScrollView || parent is NestedScrollView || parent is ScrollingView) {
                scrollingParent = parent
                found = true
            }
            parent = parent.parent
        }

        if (scrollingParent != null) {
            scrollAncestor = scrollingParent as View
            scrollAncestor?.viewTreeObserver?.addOnScrollChangedListener(this)
            reportVisibility()
        } else {
            // if no parent hit, just do a single visibility check as we can't track
            // scroll callbacks (as we are not in a ScrollView)
            reportVisibility()
            // With no scroll ancestor there are no further checks, so the view counts as reported
            // even if too little of it was visible.
            isViewReported = true
        }
    }

    fun stopVisibilityTracking() {
        // Without a scroll ancestor nothing was registered, so storyView and isViewReported are
        // left unchanged.
        if (scrollAncestor == null)
            return
        scrollAncestor?.let {
            it.viewTreeObserver?.removeOnScrollChangedListener(this)
        }
        storyView = null
        scrollAncestor = null
        isViewReported = false
    }


    companion object {

        /**
         * Computes the window's location for [view] and sets its bounds into [rect] by offsetting the [rect] by
         * the view's position.
         *
         * @param view The view being used
         * @param rect Where to place the view's bounds
         */
        fun computeWindowBounds(view: View, rect: Rect) {
            // getLocationInWindow fills in the window x and y of the view's top-left corner; the
            // size comes from the view's own width and height.
            val location = view.run {
                IntArray(2).also {
                    this.getLocationInWindow(it)
                }
            }

            rect.left = location[0]
            rect.right = rect.left + view.width
            rect.top = location[1]
            rect.bottom = rect.top + view.height
        }


        /**
         * Finds the Activity that [context] is or wraps, or null if there is none.
         */
        fun findActivity(context: Context): Activity? {
            if (context is Activity) return context
            // Nested ContextWrappers are unwrapped until an Activity or a non-wrapper context is
            // reached.
            if (context is ContextWrapper) return findActivity(context.baseContext)
            return null
        }
    }


}
