/*
 * Holds a RecyclerView row that shows a spinning progress bar while more items load. The companion
 * inflates the row layout, and the constructor resizes the bar from a dimension resource.
 * setBackgroundColor returns the holder so calls can be chained.
 */
package com.yahoo.mobile.client.android.abu.common.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.R

class LoadingItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The non-null assertion makes construction throw if the inflated layout has no view with this
     * id.
     */
    private var loadingBar: ProgressBar = view.findViewById<ProgressBar>(
        R.id.progress_loading_spin
    )!!
    init {
        // Only the height is overridden; requestLayout applies it on the next layout pass.
        loadingBar.layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.common_item_loading_bar_size)
        loadingBar.requestLayout()
    }

    fun setBackgroundColor(@ColorInt color: Int): LoadingItemViewHolder {
        loadingBar.setBackgroundColor(color)
        return this
    }

    companion object {
        @JvmStatic
        @JvmName("newInstance")
        fun newInstance(
            context: Context,
            parent: ViewGroup
        ): LoadingItemViewHolder {

            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.common_view_item_loading, parent, false)
            return LoadingItemViewHolder(view)
        }
    }
}
