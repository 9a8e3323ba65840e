package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.video.playerview.AbuPlayerView
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController

/**
 * A video card: an inline player for the item's video, then title, summary, provider and comment
 * count, with share and bookmark buttons. The stream's player controller decides which registered
 * player plays; subclasses register [playerView] and handle the clicks.
 */
open class NewsVideoCardViewHolder<T : NewsVideoCardData>(
    itemView: View,
    @Suppress("UNUSED_PARAMETER") videoStreamPlayerController: AbuVideoStreamPlayerController,
    listener: NewsCommonCardListener?,
) : RecyclerView.ViewHolder(itemView), BaseViewHolderAction<T> {

    protected val playerView: AbuPlayerView = itemView.findViewById(R.id.tv_stream_video_player)
    private val titleTv: TextView = itemView.findViewById(R.id.tv_stream_video_title)
    private val descriptionTv: TextView = itemView.findViewById(R.id.tv_stream_video_description)
    private val providerTv: TextView = itemView.findViewById(R.id.tv_stream_video_provider)
    private val commentCountTv: TextView = itemView.findViewById(R.id.tv_stream_video_comment_count)
    protected val shareIv: ImageView = itemView.findViewById(R.id.tv_stream_video_share)
    protected val bookmarkButton: BookmarkButton = itemView.findViewById<BookmarkButton>(R.id.tv_stream_video_bookmark).apply {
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
        descriptionTv.isVisible = data.description.isNotEmpty()
        providerTv.text = data.provider
        commentCountTv.text = data.commentCount.toString()
        commentCountTv.isVisible = data.commentCount > 0

        playerView.setMediaSource(SapiMediaItem().apply {
            mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(data.video.uuid).build()
            experienceName = "feed-content"
        })

        bookmarkButton.setup(data.id, data.contentType.toBookmarkType())
    }

    /**
     * Drops the video, so a reused card starts with no media loaded.
     */
    fun onViewRecycled() {
        playerView.clearMediaSource()
    }
}
