/*
 * Shows search results in a RecyclerView as four kinds of rows (loading, sort bar, video and
 * news), diffing each submitted list through the items' own type and sameness checks. Each row's
 * view type is the ordinal of its Type, and onCreateViewHolder turns that number back into a Type
 * to pick the holder. The one Listener passed in is shared by the sort, video and news holders,
 * while sortOptions goes only to the sort holder.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder.LoadingItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder.SearchNewsItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder.SearchVideoItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder.SortViewHolder

class SearchResultListAdapter(
    private val sortOptions: List<SortOption>,
    private val listener: Listener
) : ListAdapter<SearchResultAdapterItem, BaseViewHolder<SearchResultAdapterItem>>(
    object : DiffUtil.ItemCallback<SearchResultAdapterItem>() {
        override fun areItemsTheSame(
            oldItem: SearchResultAdapterItem,
            newItem: SearchResultAdapterItem
        ): Boolean {
            // Because && short-circuits, isSameItem is only asked to compare two items of the same
            // Type.
            return oldItem.type() == newItem.type() && oldItem.isSameItem(newItem)
        }

        override fun areContentsTheSame(
            oldItem: SearchResultAdapterItem,
            newItem: SearchResultAdapterItem
        ): Boolean {
            return oldItem.isSameContent(newItem)
        }
    }
) {

    override fun getItemViewType(position: Int): Int {
        // The ordinal serves as the view type, so LOAD is 0 and SEARCH_NEWS is 3;
        // onCreateViewHolder decodes it with the same enum.
        return getItem(position).type().ordinal
    }

    override fun onBindViewHolder(holder: BaseViewHolder<SearchResultAdapterItem>, position: Int) {
        val data = currentList[position]
        (holder as BaseViewHolderAction<SearchResultAdapterItem>).bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SearchResultAdapterItem> {
        // This reverses the ordinal from getItemViewType, so view type 2 becomes SEARCH_VIDEO. The
        // when covers every Type, so a new Type needs a branch here.
        return when (Type.values()[viewType]) {
            Type.LOAD -> LoadingItemViewHolder.newInstance(parent)
            Type.SORT -> SortViewHolder.newInstance(parent, listener, sortOptions)
            Type.SEARCH_VIDEO -> SearchVideoItemViewHolder.newInstance(parent, listener)
            Type.SEARCH_NEWS -> SearchNewsItemViewHolder.newInstance(parent, listener)
        }
    }

    // Joins the three holder listeners so that one object can serve every row kind.
    interface Listener :
        SortViewHolder.Listener,
        SearchVideoItemViewHolder.Listener,
        SearchNewsItemViewHolder.Listener

    enum class Type {
        LOAD, SORT, SEARCH_VIDEO, SEARCH_NEWS
    }
}
