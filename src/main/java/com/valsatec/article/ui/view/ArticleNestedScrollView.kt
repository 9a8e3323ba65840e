package com.valsatec.article.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView

/**
 * The article's scroll view: several scroll listeners may watch it, and gesture detectors added
 * to it see every touch event before it scrolls.
 */
class ArticleNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private val scrollChangeListeners = mutableListOf<OnScrollChangeListener>()
    private val gestureDetectors = mutableListOf<GestureDetectorCompat>()

    init {
        setOnScrollChangeListener(OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            scrollChangeListeners.toList().forEach { it.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY) }
        })
    }

    fun addOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListeners.add(listener)
    }

    fun removeOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListeners.remove(listener)
    }

    fun addGestureDetector(detector: GestureDetectorCompat) {
        gestureDetectors.add(detector)
    }

    fun removeGestureDetector(detector: GestureDetectorCompat) {
        gestureDetectors.remove(detector)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A detector may remove itself while handling the event.
        gestureDetectors.toList().forEach { it.onTouchEvent(ev) }
        return super.dispatchTouchEvent(ev)
    }

    /** Drops every listener and detector, so none outlives the article view. */
    fun onDestroy() {
        scrollChangeListeners.clear()
        gestureDetectors.clear()
    }
}
