/*
 * Binds one saved media entry to a list row, filling in the title, publisher, rounded thumbnail,
 * video marker and bookmark button. The listener given at construction handles both the row click
 * and the bookmark button's events. Clicks use the item stored by the most recent bind.
 */
package com.yahoo.mobile.client.android.newsabu.mysave.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.utils.toPixels
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.newsabu.R

class MediaContentViewHolder(itemView: View, listener: MySaveListAdapter.OnAdapterEventListener) : RecyclerView.ViewHolder(itemView) {
    private val ivThumbnail = itemView.findViewById<ImageView>(R.id.ivThumbnail)
    private val ivThumbnailIcon = itemView.findViewById<ImageView>(R.id.ivDescriptor)
    private val bookmarkButton = itemView.findViewById<BookmarkButton>(R.id.saveButton).apply {
        setEventListener(BookmarkButtonEventListener(listener))
    }
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvSubtitle = itemView.findViewById<TextView>(R.id.tvSubtitle)

    /**
     * Null until the first bind, so a click before then does nothing.
     */
    private var item: MySaveAdapterItem? = null

    init {
        // Reports the item and position bound at the time of the click, not the ones from
        // construction.
        itemView.setOnClickListener { v ->
            item?.let { item ->
                listener.onItemClick(v.context, item, bindingAdapterPosition)
            }
        }
    }

    fun bind(item: MySaveAdapterItem) {
        this.item = item
        tvTitle.text = item.title
        tvSubtitle.text = item.publisher

        // A missing thumbnail URL becomes an empty string before loading.
        ImageLoader.load(item.thumbnailUrl.orEmpty())
            .defaultPlaceholder(true)
            .roundCorner(ivThumbnail.context.toPixels(4f))
            .centerCrop()
            .into(ivThumbnail)
        // Both views are shown first, and setIcon then hides the icon for non-video types, so a
        // recycled row that last showed a video is reset.
        ivThumbnail.visibility = View.VISIBLE
        ivThumbnailIcon.visibility = View.VISIBLE
        setIcon(item.item.type)

        bookmarkButton.setup(item.uuid, item.contentType)
    }

    /**
     * Only VIDEO shows the small video icon; any other type, including null, hides it with GONE.
     */
    fun setIcon(type: BookmarkType?) {
        if (type == BookmarkType.VIDEO) {
            ivThumbnailIcon.setImageResource(R.drawable.common_ic_yahoo_video_small)
            ivThumbnailIcon.visibility = View.VISIBLE
        } else {
            ivThumbnailIcon.visibility = View.GONE
        }
    }
}
