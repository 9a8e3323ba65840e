/*
 * Shows a widget section's title and an optional more link. The link is hidden unless the bound
 * item carries a non-empty link. Taps on the link pass the last bound item's link to an optional
 * EventListener, and nothing happens when no listener was given.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * A simple [RecyclerView.ViewHolder] that displays the title of the widget.
 */
class WidgetHeaderViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

    interface EventListener {
        fun onMoreLinkClicked(url: String)
    }

    companion object {
        fun create(parent: ViewGroup, listener: EventListener?): WidgetHeaderViewHolder {
            return WidgetHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newstab_widget_header, parent, false), listener)
        }
    }

    /**
     * Set by bindView, which must run before the more link can be tapped, because the click
     * handler reads this property.
     */
    lateinit var item: StreamAdapterItem.WidgetHeader

    private val titleTv = itemView.findViewById<TextView>(R.id.newstab_widget_header_title)
    private val moreTv = itemView.findViewById<TextView>(R.id.newstab_widget_header_more)

    init {
        moreTv.setOnClickListener {
            item.moreLink?.let { moreLink ->
                listener?.onMoreLinkClicked(moreLink)
            }
        }
    }

    fun bindView(item: StreamAdapterItem.WidgetHeader) {
        this.item = item
        titleTv.text = item.title
        // A null or empty link hides the view, so only a non-empty link can be tapped. For
        // example, moreLink = "" gives GONE, and null also gives GONE.
        item.moreLink?.let { moreLink ->
            moreTv.visibility = if (moreLink.isNotEmpty()) View.VISIBLE else View.GONE
        } ?: run {
            moreTv.visibility = View.GONE
        }
    }
}
