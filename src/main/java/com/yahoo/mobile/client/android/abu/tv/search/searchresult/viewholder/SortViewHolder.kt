package com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SortOption
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem

/**
 * The sort chooser above the results. The spinner reports its initial selection too, so the
 * listener also hears the first (default) option once the row is shown.
 */
class SortViewHolder(
    view: View,
    private val listener: Listener,
    private val sortOptions: List<SortOption>
) : BaseViewHolder<SearchResultAdapterItem>(view) {

    interface Listener {
        fun onSortSelected(sort: SortOption)
    }

    private val spinner: Spinner = view.findViewById(R.id.search_sort_spinner)

    init {
        spinner.adapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            sortOptions.map { view.context.getString(it.labelRes) }
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sortOptions.getOrNull(position)?.let { listener.onSortSelected(it) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /** The row shows no item data; the chosen option stays as the user left it. */
    override fun bind(data: SearchResultAdapterItem) {
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener, sortOptions: List<SortOption>): SortViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tv_item_search_sort, parent, false)
            return SortViewHolder(itemView, listener, sortOptions)
        }
    }
}
