/*
 * Shows one news search result in the shared stream-list layout. The adapter creates holders
 * through newInstance and calls bind for each row. bind fills every view from the StreamContent
 * and resets anything a recycled row could carry over, and a tap hands that content to the
 * Listener.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolder
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.ncp.model.getUrlByTag
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterNewsItem

/**
 * A news result: title, provider, comment count and thumbnail (with the video mark for videos);
 * a tap reports the content.
 */
class SearchNewsItemViewHolder(
    view: View,
    private val listener: Listener
) : BaseViewHolder<SearchResultAdapterItem>(view) {

    /**
     * Implemented by the owner of the list; it receives the content of the tapped row.
     */
    interface Listener {
        fun onSearchNewsItemClick(item: StreamContent)
    }

    private val title: TextView = view.findViewById(R.id.tv_stream_list_title)
    private val provider: TextView = view.findViewById(R.id.tv_stream_list_provider)
    private val commentCount: TextView = view.findViewById(R.id.tv_stream_list_comment_count)
    private val thumbnail: ImageView = view.findViewById(R.id.tv_stream_list_thumbnail)
    private val videoIcon: ImageView = view.findViewById(R.id.tv_stream_list_video_icon)

    override fun bind(data: SearchResultAdapterItem) {
        // Any other row type returns here and leaves the views as they were.
        val content = (data as? SearchResultAdapterNewsItem)?.item ?: return
        title.text = content.title
        provider.text = content.provider ?: ""
        // Null and zero both show blank: 0 gives "", while 12 gives "12".
        val comments = content.commentCount ?: 0
        commentCount.text = if (comments > 0) comments.toString() else ""
        videoIcon.visibility =
            if (content.contentType == StreamContent.ContentType.VIDEO) View.VISIBLE else View.GONE
        // This is null when the item has no thumbnail; a null or empty URL hides the image view
        // and skips the load.
        val thumbnailUrl = content.thumbnail?.getUrlByTag("276x276")
        thumbnail.visibility = if (thumbnailUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Clears the image left by an earlier bind, so a recycled row shows nothing until its own
        // image loads.
        thumbnail.setImageDrawable(null)
        thumbnailUrl?.takeIf { it.isNotEmpty() }?.let { ImageLoader.load(it).into(thumbnail) }
        // Set again on every bind, so a recycled row reports the content it shows now.
        itemView.setOnClickListener { listener.onSearchNewsItemClick(content) }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): SearchNewsItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false)
            return SearchNewsItemViewHolder(itemView, listener)
        }
    }
}
