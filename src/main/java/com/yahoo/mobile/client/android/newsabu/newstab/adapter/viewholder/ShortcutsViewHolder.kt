/*
 * Lays out the entries of a Shortcuts item as a grid of buttons, at most three to a row, and
 * reports a tap on any button with the item's widgetId, the entry's position and the entry itself.
 * bindView rebuilds the grid from scratch on every call. It sizes the columns and rows first, then
 * creates one button per entry, with margins that leave gaps only between cells and never on the
 * outer edges of the grid.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

class ShortcutsViewHolder(itemView: View, val listener: EventListener?) :
    RecyclerView.ViewHolder(itemView) {

    interface EventListener {
        fun onShortcutsItemClicked(widgetId: String?, itemIndex: Int, item: StreamAdapterItem.Shortcuts.Item)
    }

    companion object {
        const val COLUMN_COUNT = 3
        const val ITEM_MIDDLE_VERTICAL_MARGIN = 4
        const val ITEM_MIDDLE_HORIZONTAL_MARGIN = 8

        fun create(parent: ViewGroup, listener: EventListener?): ShortcutsViewHolder =
            ShortcutsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_newstab_shortcuts, parent, false),
                listener
            )
    }

    val itemContainer: GridLayout =
        itemView.findViewById<GridLayout>(R.id.newstab_stream_shortcuts_container).apply {
            alignmentMode = GridLayout.ALIGN_BOUNDS
        }

    fun bindView(item: StreamAdapterItem.Shortcuts) {
        // Removes the buttons from any earlier binding, because the holder is recycled and
        // bindView adds new buttons each time.
        itemContainer.removeAllViews()
        // Forcing at least one column keeps the divisions below from dividing by zero when the
        // list is empty. In that case rowCount is 0 and no buttons are added. For example, 5
        // entries give 3 columns.
        itemContainer.columnCount =
            Math.max(1, Math.min(item.items.size, COLUMN_COUNT))
        // This rounds up, so 5 entries over 3 columns give 1 + 1 = 2 rows.
        itemContainer.rowCount =
            item.items.size / itemContainer.columnCount +
                    if (item.items.size % itemContainer.columnCount > 0) 1 else 0

        item.items.forEachIndexed { index, shortcutItem ->
            val layoutParams = GridLayout.LayoutParams()
            // A zero width, together with the column weight of 1f below, splits the row width
            // equally among the columns.
            layoutParams.width = 0
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT

            // row/col index to set up margin
            val rowIndex = index / itemContainer.columnCount
            // For example, entry 4 of 5 lands at row 1, column 1.
            val colIndex = index % itemContainer.columnCount

            layoutParams.rowSpec = GridLayout.spec(rowIndex)
            // Inner rows get 4 on the top and 4 on the bottom, so adjacent rows sit 4 + 4 = 8
            // apart, the same as the 8 horizontal gap.
            layoutParams.topMargin =
                if (rowIndex == 0) 0.getDpInt() else ITEM_MIDDLE_VERTICAL_MARGIN.getDpInt()
            layoutParams.bottomMargin =
                if (rowIndex == itemContainer.rowCount - 1) 0.getDpInt() else ITEM_MIDDLE_VERTICAL_MARGIN.getDpInt()
            // each side of a middle column takes half of the horizontal gap
            layoutParams.leftMargin =
                if (colIndex == 0) 0.getDpInt() else (ITEM_MIDDLE_HORIZONTAL_MARGIN / 2).getDpInt()
            layoutParams.rightMargin =
                if (colIndex == itemContainer.columnCount - 1) 0.getDpInt() else (ITEM_MIDDLE_HORIZONTAL_MARGIN / 2).getDpInt()
            layoutParams.columnSpec = GridLayout.spec(
                colIndex,
                GridLayout.FILL,
                1f
            )
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL)

            // create button
            val button = AppCompatButton(
                ContextThemeWrapper(itemView.context, R.style.NewsTab_Item_ShortcutItem),
                null,
                0
            )
            button.text = shortcutItem.title
            button.setOnClickListener {
                // Each button captures its own index and shortcutItem, while widgetId is read from
                // the bound item when the tap happens.
                listener?.onShortcutsItemClicked(item.widgetId, index, shortcutItem)
            }

            itemContainer.addView(button, layoutParams)
        }
    }
}
