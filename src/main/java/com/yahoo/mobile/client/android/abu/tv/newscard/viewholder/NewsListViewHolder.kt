package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A compact news row: title, provider and comment count beside a square thumbnail, with a play
 * mark on videos. Subclasses handle the row click.
 */
open class NewsListViewHolder<T : NewsListData>(
    itemView: View,
) : RecyclerView.ViewHolder(itemView), BaseViewHolderAction<T> {

    private val titleTv: TextView = itemView.findViewById(R.id.tv_stream_list_title)
    private val providerTv: TextView = itemView.findViewById(R.id.tv_stream_list_provider)
    private val commentCountTv: TextView = itemView.findViewById(R.id.tv_stream_list_comment_count)
    private val thumbnailIv: ImageView = itemView.findViewById(R.id.tv_stream_list_thumbnail)
    private val videoIconIv: ImageView = itemView.findViewById(R.id.tv_stream_list_video_icon)

    /**
     * The item of the last bind; read by click listeners when the click happens.
     */
    lateinit var item: T
        private set

    override fun bind(data: T) {
        item = data
        titleTv.text = data.title
        providerTv.text = data.provider
        commentCountTv.text = data.commentCount.toString()
        commentCountTv.isVisible = data.commentCount > 0
        videoIconIv.isVisible = data.isVideo

        ImageLoader.load(data.listThumbnailUrl.orEmpty())
            .defaultPlaceholder(true)
            .roundCorner(getDpInt(4))
            .centerCrop()
            .into(thumbnailIv)
    }
}
