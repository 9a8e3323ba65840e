/*
 * Draws one circle per page of the attached pager, dark grey for the selected page and light grey
 * for the others, sized from a 3 dp radius and an 8 dp gap. attachTo reads the page count and
 * current position once and registers a listener that moves the selection; positions of a
 * CircularAdapter are mapped to real page indexes.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots under a pager, the current page's dot highlighted. For a [CircularSwipeViewPager] it shows
 * one dot per real page.
 */
class PagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pageCount = 0
    private var selected = 0
    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selected = toPageIndex(position)
            invalidate()
        }
    }

    /**
     * Follows [pager]'s pages from now on (detaching from any pager followed before).
     */
    fun attachTo(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageChangeListener)
        val adapter = pager.adapter
        // The count is taken only here, at attach time.
        pageCount = (adapter as? CircularSwipeViewPager.CircularAdapter)?.realItemCount ?: (adapter?.count ?: 0)
        selected = toPageIndex(pager.currentItem)
        requestLayout()
        invalidate()
    }

    private fun toPageIndex(position: Int): Int =
        (viewPager?.adapter as? CircularSwipeViewPager.CircularAdapter)?.toUserPageIndex(position) ?: position

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Dots plus the gaps between them, e.g. 3 pages at density 2 (radius 6 px, gap 16 px): 3 *
        // 12 + 2 * 16 = 68 px before padding.
        val width = if (pageCount > 0) (pageCount * 2 * radius + (pageCount - 1) * gap).toInt() else 0
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One page or none draws nothing, though the measured height still leaves room for a dot.
        if (pageCount <= 1) {
            return
        }
        val cy = paddingTop + radius
        for (i in 0 until pageCount) {
            paint.color = if (i == selected) Color.DKGRAY else Color.LTGRAY
            // Dot i's centre lies one radius in from the left padding plus i steps of one diameter
            // and one gap.
            canvas.drawCircle(paddingLeft + radius + i * (2 * radius + gap), cy, radius, paint)
        }
    }
}
