package com.yahoo.mobile.client.android.abu.tv.tvstream

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData

/**
 * Rows are the same item when their [VideoStreamAdapterData.adapterDataId] match; their
 * contents are the same only when the rows themselves are equal.
 */
internal class VideoStreamDiffCallback : DiffUtil.ItemCallback<VideoStreamAdapterData>() {
    override fun areItemsTheSame(oldItem: VideoStreamAdapterData, newItem: VideoStreamAdapterData): Boolean =
        oldItem.adapterDataId == newItem.adapterDataId

    override fun areContentsTheSame(oldItem: VideoStreamAdapterData, newItem: VideoStreamAdapterData): Boolean =
        oldItem == newItem
}
