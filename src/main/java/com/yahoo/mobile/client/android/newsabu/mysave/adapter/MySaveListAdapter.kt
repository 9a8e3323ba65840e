/*
 * Shows saved items in a RecyclerView list. Every row uses the same media layout and a
 * MediaContentViewHolder that reports clicks to the single OnAdapterEventListener given to the
 * adapter. ListAdapter diffs each submitted list on a background thread with DIFF_CALLBACK.
 */
package com.yahoo.mobile.client.android.newsabu.mysave.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.newsabu.R

/**
 * The saved stories list: one media row per saved item, diffed by uuid.
 */
class MySaveListAdapter(private val listener: OnAdapterEventListener) :
    ListAdapter<MySaveAdapterItem, MediaContentViewHolder>(DIFF_CALLBACK) {

    interface OnAdapterEventListener {
        fun onItemClick(context: Context, item: MySaveAdapterItem, adapterPosition: Int)

        fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState)
    }

    /**
     * viewType is ignored because every row has the same layout; each holder gets the adapter's
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaContentViewHolder =
        MediaContentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_save_media_content, parent, false),
            listener
        )

    override fun onBindViewHolder(holder: MediaContentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MySaveAdapterItem>() {
            // Rows with the same uuid are the same row, so a changed item is redrawn in place
            // instead of being removed and added.
            override fun areItemsTheSame(oldItem: MySaveAdapterItem, newItem: MySaveAdapterItem) =
                oldItem.uuid == newItem.uuid

            // Uses equals, so any differing field rebinds the row.
            override fun areContentsTheSame(oldItem: MySaveAdapterItem, newItem: MySaveAdapterItem) =
                oldItem == newItem
        }
    }
}
