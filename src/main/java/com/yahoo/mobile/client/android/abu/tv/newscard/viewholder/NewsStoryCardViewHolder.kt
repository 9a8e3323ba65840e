/*
 * bind fills the views from the data and keeps the item for the click handlers of subclasses. The
 * bookmark listener is attached once, when the holder is built, and each bind points the same
 * button at the new item's id and bookmark type. Holders are reused, so each bind resets the text
 * and visibility of the description and comment count rather than leaving the previous item's
 * state.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R

/**
 * A story card: thumbnail, title, summary, provider and comment count, with share and bookmark
 * buttons. Subclasses handle the card and share clicks; the bookmark result goes to [listener].
 */
open class NewsStoryCardViewHolder<T : NewsStoryCardData>(
    itemView: View,
    listener: NewsCommonCardListener?,
) : RecyclerView.ViewHolder(itemView), BaseViewHolderAction<T> {

    private val thumbnailIv: ImageView = itemView.findViewById(R.id.tv_stream_story_thumbnail)
    private val titleTv: TextView = itemView.findViewById(R.id.tv_stream_story_title)
    private val descriptionTv: TextView = itemView.findViewById(R.id.tv_stream_story_description)
    private val providerTv: TextView = itemView.findViewById(R.id.tv_stream_story_provider)
    private val commentCountTv: TextView = itemView.findViewById(R.id.tv_stream_story_comment_count)
    protected val shareIv: ImageView = itemView.findViewById(R.id.tv_stream_story_share)
    /**
     * Wired once per holder, not per bind; a null listener is passed to setEventListener as null.
     */
    protected val bookmarkButton: BookmarkButton = itemView.findViewById<BookmarkButton>(R.id.tv_stream_story_bookmark).apply {
        setEventListener(listener?.asBookmarkButtonEventListener())
    }

    /**
     * The item of the last bind; read by click listeners when the click happens.
     */
    protected lateinit var item: T
        private set

    override fun bind(data: T) {
        item = data
        titleTv.text = data.title
        descriptionTv.text = data.description
        // An empty summary sets the view to GONE, so the card takes no blank space for it.
        descriptionTv.isVisible = data.description.isNotEmpty()
        providerTv.text = data.provider
        commentCountTv.text = data.commentCount.toString()
        // A count of zero hides the number, and so does a negative one.
        commentCountTv.isVisible = data.commentCount > 0

        // A null url is passed as an empty string rather than skipping the load, so a load runs on
        // every bind.
        ImageLoader.load(data.thumbnailUrl.orEmpty())
            .defaultPlaceholder()
            .centerCrop()
            .into(thumbnailIv)

        // Set on every bind because one button serves each item that this holder shows over its
        // life.
        bookmarkButton.setup(data.id, data.contentType.toBookmarkType())
    }
}
