package com.valsatec.article.ui.view.behavior

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Lets the article container be dragged down like a bottom sheet once its content is scrolled to
 * the top. Dragging past a third of the container's height dismisses it (state 4); a shorter drag
 * settles back (state 3). Every pre-scroll reports its direction to the callback.
 */
class ArticleCoordinatorLayoutBehavior<V : View> : CoordinatorLayout.Behavior<V>() {

    interface BottomSheetCallback {
        fun onPreScroll(bottomSheet: View, upward: Boolean)
        fun onSlide(bottomSheet: View, slideOffset: Float, top: Int)
        fun onStateChanged(bottomSheet: View, newState: Int)
    }

    private var callback: BottomSheetCallback? = null
    private var peekHeight = 0
    private var allowDragging = false
    private var hostViewDestroyed = false
    private var dragOffset = 0

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    fun setPeekHeight(peekHeight: Int) {
        this.peekHeight = peekHeight
    }

    fun setAllowDragging(allowDragging: Boolean) {
        this.allowDragging = allowDragging
    }

    /** While the host view is destroyed no callback is made. */
    fun setHostViewDestroyed(destroyed: Boolean) {
        hostViewDestroyed = destroyed
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (hostViewDestroyed) return
        callback?.onPreScroll(child, dy < 0)
        if (!allowDragging || type != ViewCompat.TYPE_TOUCH) return
        // Pulling down with the content at its top drags the container; pushing up undoes the drag
        // before the content scrolls.
        val pullingDownAtTop = dy < 0 && !target.canScrollVertically(-1)
        val undoingDrag = dy > 0 && dragOffset > 0
        if (pullingDownAtTop || undoingDrag) {
            val newOffset = (dragOffset - dy).coerceIn(0, child.height)
            consumed[1] = dragOffset - newOffset
            setDragOffset(child, newOffset)
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int
    ) {
        if (hostViewDestroyed || dragOffset == 0) return
        if (dragOffset > peekHeight + child.height / 3) {
            callback?.onStateChanged(child, STATE_HIDDEN)
        } else {
            setDragOffset(child, 0)
            callback?.onStateChanged(child, STATE_EXPANDED)
        }
    }

    private fun setDragOffset(child: V, offset: Int) {
        dragOffset = offset
        child.translationY = offset.toFloat()
        val height = child.height.takeIf { it > 0 } ?: return
        // As in a bottom sheet, the offset is 1 fully up and falls toward 0 as it is dragged down.
        callback?.onSlide(child, 1f - offset.toFloat() / height, offset)
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_HIDDEN = 4
    }
}
