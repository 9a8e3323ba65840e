package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A [ViewPager] whose pages repeat in a circle (its adapter is a [CircularAdapter]) and that can swipe by
 * itself. Listeners get the user's page index (0 until realItemCount) rather than the pager position.
 */
class CircularSwipeViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /**
     * An adapter of realItemCount pages shown in a circle: the pager sees them repeated [LOOP_COUNT] times.
     */
    abstract class CircularAdapter : PagerAdapter() {
        abstract val realItemCount: Int

        override fun getCount(): Int = if (realItemCount > 1) realItemCount * LOOP_COUNT else realItemCount

        fun toUserPageIndex(position: Int): Int = if (realItemCount == 0) 0 else position % realItemCount
    }

    private var onPagerSwiped: ((isAutoSwiped: Boolean) -> Unit)? = null
    private var onPageSelected: ((userPageIndex: Int) -> Unit)? = null
    private var isDragging = false
    private var isAutoSwiping = false
    private var isAutoSwipeOn = false

    private val autoSwipeRunnable = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                isAutoSwiping = true
                setCurrentItem((currentItem + 1) % count, true)
                isAutoSwiping = false
            }
            postDelayed(this, AUTO_SWIPE_INTERVAL_MS)
        }
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_DRAGGING) {
                    isDragging = true
                    // A user's swipe restarts the wait before the next automatic one.
                    if (isAutoSwipeOn) {
                        removeCallbacks(autoSwipeRunnable)
                        postDelayed(autoSwipeRunnable, AUTO_SWIPE_INTERVAL_MS)
                    }
                } else if (state == SCROLL_STATE_IDLE) {
                    isDragging = false
                }
            }

            override fun onPageSelected(position: Int) {
                val circularAdapter = adapter as? CircularAdapter
                this@CircularSwipeViewPager.onPageSelected?.invoke(circularAdapter?.toUserPageIndex(position) ?: position)
                if (isAutoSwiping || isDragging) {
                    onPagerSwiped?.invoke(isAutoSwiping)
                }
            }
        })
    }

    fun setOnPagerSwiped(listener: (isAutoSwiped: Boolean) -> Unit) {
        onPagerSwiped = listener
    }

    fun setOnPageSelected(listener: (userPageIndex: Int) -> Unit) {
        onPageSelected = listener
    }

    /**
     * Shows the user's page [index], in the middle of the circle so both directions can be swiped.
     */
    fun setCurrentUserPageIndex(index: Int) {
        val realCount = (adapter as? CircularAdapter)?.realItemCount ?: (adapter?.count ?: 0)
        if (realCount == 0) {
            return
        }
        val middle = if (realCount > 1) realCount * (LOOP_COUNT / 2) else 0
        setCurrentItem(middle + index.coerceIn(0, realCount - 1), false)
    }

    fun startAutoSwipe() {
        isAutoSwipeOn = true
        removeCallbacks(autoSwipeRunnable)
        postDelayed(autoSwipeRunnable, AUTO_SWIPE_INTERVAL_MS)
    }

    fun stopAutoSwipe() {
        isAutoSwipeOn = false
        removeCallbacks(autoSwipeRunnable)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoSwipeRunnable)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoSwipeOn) {
            startAutoSwipe()
        }
    }

    companion object {
        const val LOOP_COUNT = 100
        private const val AUTO_SWIPE_INTERVAL_MS = 5000L
    }
}
