/*
 * Holds the spinner row shown while search results load. It inflates the common loading layout and
 * resizes the spinner once, when it is created. It needs no per-item data.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem

internal class LoadingItemViewHolder(
    view: View
) : BaseViewHolder<SearchResultAdapterItem>(view) {
    private val loadingBar: ProgressBar = view.findViewById(R.id.progress_loading_spin)

    init {
        // Overrides the spinner's inflated height with a common dimension. requestLayout is needed
        // so that the new height takes effect.
        loadingBar.layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.common_item_loading_bar_size)
        loadingBar.requestLayout()
    }

    /**
     * The loading row has no data to show, so binding does nothing.
     */
    override fun bind(data: SearchResultAdapterItem) {
    }

    /**
     * Colors the spinner view itself, not the whole row. It returns the holder so that calls can
     * be chained after newInstance.
     */
    fun setBackgroundColor(@ColorInt backgroundColor: Int): LoadingItemViewHolder {
        loadingBar.setBackgroundColor(backgroundColor)
        return this
    }

    companion object {
        fun newInstance(parent: ViewGroup): LoadingItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.common_view_item_loading,
                parent,
                false
            )
            return LoadingItemViewHolder(itemView)
        }
    }
}
