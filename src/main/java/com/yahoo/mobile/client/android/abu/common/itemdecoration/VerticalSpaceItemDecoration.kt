/*
 * Spaces out the items of a vertical RecyclerView list. For each item, getItemOffsets finds the
 * item's adapter position and gets left and right spacing from horizontalSpacingProvider. It then
 * picks top and bottom spacing by whether the item is the only, first, last or a middle item. Each
 * provider defaults to a lambda that returns the matching fixed Int, so callers can pass plain
 * numbers or per-view functions.
 */
package com.yahoo.mobile.client.android.abu.common.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The providers run on every offset request. The array from horizontalSpacingProvider needs at
 * least two entries: index 0 is the left spacing and index 1 is the right.
 */
open class VerticalSpaceItemDecoration @JvmOverloads constructor(
    val spacingOfFirstTop: Int = 0,
    val spacingOfOthersTop: Int = 0,
    val spacingOfLastBottom: Int = 0,
    val firstTopSpacingProvider: (
        view: View,
        parent: RecyclerView
    ) -> Int = { _, _ -> spacingOfFirstTop },
    val middleSpacingProvider: (
        view: View,
        parent: RecyclerView
    ) -> Int = { _, _ -> spacingOfOthersTop },
    val lastBottomSpacingProvider: (
        view: View,
        parent: RecyclerView
    ) -> Int = { _, _ -> spacingOfLastBottom },
    val spacingOfLeftRight: Int = 0,
    val horizontalSpacingProvider: (
        view: View,
        parent: RecyclerView,
        itemPosition: Int
    ) -> IntArray = { _, _, _ ->
        intArrayOf(spacingOfLeftRight, spacingOfLeftRight)
    }
) : RecyclerView.ItemDecoration() {

    /**
     * Every row's top comes from [decorationTopSpacingCalculator], the last row's bottom from
     * [decorationBottomSpacingCalculator]; [decorationPaddingCalculator] gives a row's
     * horizontal spacing (first value left, second right).
     */
    constructor(
        topSpacing: Int,
        bottomSpacing: Int,
        decorationTopSpacingCalculator: (view: View, parent: RecyclerView) -> Int,
        decorationBottomSpacingCalculator: (view: View, parent: RecyclerView) -> Int,
        decorationPaddingCalculator: (position: Int, view: View, parent: RecyclerView) -> IntArray
    ) : this(
        spacingOfFirstTop = topSpacing,
        spacingOfOthersTop = topSpacing,
        spacingOfLastBottom = bottomSpacing,
        firstTopSpacingProvider = decorationTopSpacingCalculator,
        middleSpacingProvider = decorationTopSpacingCalculator,
        lastBottomSpacingProvider = decorationBottomSpacingCalculator,
        horizontalSpacingProvider = { view, parent, position -> decorationPaddingCalculator(position, view, parent) }
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A view with no current adapter position, such as one being removed, gets NO_POSITION,
        // and outRect is then left untouched.
        val itemPosition = parent.getChildAdapterPosition(view)

        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // With no adapter or an empty one, nothing is set.
        parent.adapter?.itemCount?.takeIf { it > 0 }?.also { itemCount ->
            val horizontalSpacings = horizontalSpacingProvider(view, parent, itemPosition)

            // The single-item case must come first, or position 0 would match the first-item
            // branch and lose its bottom spacing. With 3 items, position 0 gets the first top and
            // bottom 0, position 1 gets the middle top and bottom 0, and position 2 gets the
            // middle top and the last bottom. The gap between rows is therefore only the lower
            // row's top.
            when {
                // only one child
                itemCount == 1 -> {
                    outRect.set(
                        horizontalSpacings[0],
                        firstTopSpacingProvider(view, parent),
                        horizontalSpacings[1],
                        lastBottomSpacingProvider(view, parent)
                    )
                }

                // first item
                itemPosition == 0 -> {
                    outRect.set(
                        horizontalSpacings[0],
                        firstTopSpacingProvider(view, parent),
                        horizontalSpacings[1],
                        0
                    )
                }
                // last item
                itemPosition == itemCount - 1 -> {
                    outRect.set(
                        horizontalSpacings[0],
                        middleSpacingProvider(view, parent),
                        horizontalSpacings[1],
                        lastBottomSpacingProvider(view, parent)
                    )
                }
                // others
                else -> {
                    outRect.set(
                        horizontalSpacings[0],
                        middleSpacingProvider(view, parent),
                        horizontalSpacings[1],
                        0
                    )
                }
            }
        }
    }
}
