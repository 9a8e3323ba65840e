/*
 * Draws dividers in the settings list, one above each section header row and one below the last
 * adapter item. getItemOffsets reserves dividerHeight of empty space at those spots, and onDraw
 * fills the same gaps with dividerColor, spanning the list width inside its horizontal padding.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.newsabu.R

class MySettingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    @ColorInt
    private val dividerColor: Int = ContextCompat.getColor(context, R.color.common_module_divider_color)
    private val dividerHeight = 1.dpInt

    /**
     * Holds the view-type ordinals that get a divider above them. Only SECTION_HEADER is in it, so
     * another type must be added here to gain a top divider.
     */
    private val decorationSet: HashSet<Int> = listOf(
        MySettingAdapter.ViewType.SECTION_HEADER.ordinal
    ).toHashSet()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        // add separator between header the top element
        if (parent.adapter?.getItemViewType(pos) in decorationSet) {
            // add at start
            outRect.top = dividerHeight
        }

        // Reserves the space for the divider that onDraw draws under the last adapter item.
        if (pos == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = dividerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0..childCount) {
            parent.getChildAt(i)?.let { childView ->
                val pos = parent.getChildAdapterPosition(childView)
                // Views being removed can report NO_POSITION; they are skipped rather than passed
                // to the adapter.
                if (pos == RecyclerView.NO_POSITION) {
                    return@let
                }

                if (parent.adapter?.getItemViewType(pos) in decorationSet) {
                    // The divider fills the gap reserved by getItemOffsets directly above the
                    // child: with childView.top at 200 and dividerHeight 3, it covers y 197 to
                    // 200.
                    val dividerLeft: Int = parent.paddingLeft
                    val dividerRight: Int = parent.width - parent.paddingRight

                    // add at start
                    val topDivider = Rect(dividerLeft, childView.top - dividerHeight, dividerRight, childView.top)
                    val paint = Paint()
                    paint.color = dividerColor
                    c.drawRect(topDivider, paint)
                }

                if (pos == (parent.adapter?.itemCount ?: 0) - 1) {
                    // This mirrors the top case below the view: a bottom of 500 with height 3
                    // gives y 500 to 503.
                    val dividerLeft: Int = parent.paddingLeft
                    val dividerRight: Int = parent.width - parent.paddingRight
                    // add at end
                    val bottomDivider = Rect(dividerLeft, childView.bottom, dividerRight, childView.bottom + dividerHeight)
                    val paint = Paint()
                    paint.color = dividerColor
                    c.drawRect(bottomDivider, paint)
                }
            }
        }
    }

}
