/*
 * Draws a breaking news row as a vertical stack built at bind time. bindView clears the container
 * and inflates one child row per item, with a click that reports the item and its index to the
 * listener passed to create.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Breaking news: one row per item, its label (the publisher) and its title; a tap reports the
 * item and its index.
 */
class BreakingNewsViewHolder(itemView: View, private val listener: EventListener?) :
    RecyclerView.ViewHolder(itemView) {

    interface EventListener {
        fun onBreakingNewsClicked(item: StreamAdapterItem.BreakingNews.Item, index: Int)
    }

    /**
     * The parent of the inflated child rows; it is emptied on each bind.
     */
    private val container: LinearLayout = itemView.findViewById(R.id.newstab_breaking_news_container)

    fun bindView(item: StreamAdapterItem.BreakingNews) {
        // Removing the old children first keeps a recycled holder from stacking the rows of its
        // previous item.
        container.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        // index is the position in item.items, for example 0 for the first row.
        item.items.forEachIndexed { index, newsItem ->
            val row = inflater.inflate(R.layout.item_newstab_breaking_news_row, container, false)
            row.findViewById<TextView>(R.id.newstab_breaking_news_label).text = newsItem.label
            row.findViewById<TextView>(R.id.newstab_breaking_news_title).text = newsItem.title
            // With a null listener, the rows still show but taps do nothing.
            row.setOnClickListener { listener?.onBreakingNewsClicked(newsItem, index) }
            container.addView(row)
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: EventListener?): BreakingNewsViewHolder =
            BreakingNewsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_newstab_breaking_news, parent, false),
                listener
            )
    }
}
