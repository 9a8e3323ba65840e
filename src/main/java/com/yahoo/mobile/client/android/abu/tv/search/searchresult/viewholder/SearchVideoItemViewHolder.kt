/*
 * Shows one video search result in the stream-list layout that news results also use. bind fills
 * the title, the image and the always-visible video mark, and remembers the video. Taps reach the
 * Listener through the row's own click listener, or, when routed through onItemClick, through the
 * remembered video.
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
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterVideoItem

/**
 * A video result: title, thumbnail and the video mark; a tap reports the video.
 */
class SearchVideoItemViewHolder(
    view: View,
    private val listener: Listener
) : BaseViewHolder<SearchResultAdapterItem>(view) {

    interface Listener {
        fun onVideoItemClicked(video: Video)
    }

    private val title: TextView = view.findViewById(R.id.tv_stream_list_title)
    private val provider: TextView = view.findViewById(R.id.tv_stream_list_provider)
    private val thumbnail: ImageView = view.findViewById(R.id.tv_stream_list_thumbnail)
    private val videoIcon: ImageView = view.findViewById(R.id.tv_stream_list_video_icon)
    /**
     * The video of the last successful bind; it stays null until then, so onItemClick reports
     * nothing before the first bind.
     */
    private var boundVideo: Video? = null

    override fun bind(data: SearchResultAdapterItem) {
        // Any other row type returns here, keeping the previous video and views.
        val video = (data as? SearchResultAdapterVideoItem)?.item ?: return
        boundVideo = video
        title.text = video.title
        // Video results carry no provider line, so the field is blanked in case an earlier bind
        // filled it.
        provider.text = ""
        videoIcon.visibility = View.VISIBLE
        // Clears an image from an earlier bind; a video without a thumbnail or URL keeps the view
        // empty.
        thumbnail.setImageDrawable(null)
        video.thumbnail?.getImageUrlFromTag()?.let { ImageLoader.load(it).into(thumbnail) }
        itemView.setOnClickListener { listener.onVideoItemClicked(video) }
    }

    companion object {
        /** A tap on the item, routed through a shared click listener: reports the bound video. */
        @JvmStatic
        fun onItemClick(holder: SearchVideoItemViewHolder, view: View) {
            holder.boundVideo?.let { holder.listener.onVideoItemClicked(it) }
        }

        fun newInstance(parent: ViewGroup, listener: Listener): SearchVideoItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tv_item_stream_list, parent, false)
            return SearchVideoItemViewHolder(itemView, listener)
        }
    }
}
