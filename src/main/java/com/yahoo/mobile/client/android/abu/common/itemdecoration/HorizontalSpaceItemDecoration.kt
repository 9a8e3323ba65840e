package com.yahoo.mobile.client.android.abu.common.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Each provider defaults to returning its matching fixed spacing, so passing a provider makes that
 * fixed value unused. For example, with spacings 16, 8, 16 and three items, the left/right offsets
 * are 16/0, 8/0 and 8/16.
 */
class HorizontalSpaceItemDecoration @JvmOverloads constructor(
    /**
     * Fixed value to insert space before the first item.
     * To preserve the same spacing, the parameter should be in linear pixels.
     */
    private val spacingOfFirstLeft: Int = 0,

    /**
     * Fixed value to insert space before the items except the first one.
     * To preserve the same spacing, the parameter should be in linear pixels.
     */
    private val spacingOfOthersLeft: Int = 0,

    /**
     * Fixed value to insert space after the last item.
     * To preserve the same spacing, the parameter should be in linear pixels.
     */
    private val spacingOfLastRight: Int = 0,

    val firstLeftSpacingProvider: (view: View, parent: RecyclerView) -> Int = { _: View, _: RecyclerView ->
        spacingOfFirstLeft
    },

    val othersLeftSpacingProvider: (view: View, parent: RecyclerView) -> Int = { _: View, _: RecyclerView ->
        spacingOfOthersLeft
    },

    val lastRightSpacingProvider: (view: View, parent: RecyclerView) -> Int = { _: View, _: RecyclerView ->
        spacingOfLastRight
    },

    /**
     * Fixed value to insert space above each item.
     * To preserve the same spacing, the parameter should be in linear pixels.
     */
    private val spacingOfTop: Int = 0,

    /**
     * Fixed value to insert space below each item.
     * To preserve the same spacing, the parameter should be in linear pixels.
     */
    private val spacingOfBottom: Int = 0

) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // Return when the child view is not found
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // Return when there's no adapter or any item
        val itemCount = parent.adapter?.itemCount ?: return
        // An adapter with no items leaves every offset at zero.
        if (itemCount <= 0) {
            return
        }

        // A single item is both first and last, so it gets the first-left and last-right spacing.
        if (itemCount == 1) {
            outRect.set(
                firstLeftSpacingProvider.invoke(view, parent),
                spacingOfTop,
                lastRightSpacingProvider.invoke(view, parent),
                spacingOfBottom
            )
        } else if (position == 0) {
            // Every item except the last gets a right offset of 0, so the gap between two items
            // comes only from the next item's left spacing.
            outRect.set(
                firstLeftSpacingProvider.invoke(view, parent),
                spacingOfTop,
                0,
                spacingOfBottom
            )
        } else if (position == itemCount - 1) {
            // The last item takes the others-left spacing on its left and adds the last-right
            // spacing after it.
            outRect.set(
                othersLeftSpacingProvider.invoke(view, parent),
                spacingOfTop,
                lastRightSpacingProvider.invoke(view, parent),
                spacingOfBottom
            )
        } else {
            outRect.set(
                othersLeftSpacingProvider.invoke(view, parent),
                spacingOfTop,
                0,
                spacingOfBottom
            )
        }
    }
}
