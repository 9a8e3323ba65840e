/*
 * Turns a TvEntity into a video stream item by building a card view model from the context and
 * entity, then exposing that model's video and its uuid.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

import android.content.Context

import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntity
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model.TvVideoCardViewModel

class VideoStreamVideoData(
    context: Context,
    entity: TvEntity,
    val insertLabelText: String? = null
) :
    VideoStreamAdapterData() {

    val streamCardViewModel: TvVideoCardViewModel = TvVideoCardViewModel(context, entity)
    val videoId: String = streamCardViewModel.video.uuid
    val video: Video = streamCardViewModel.video

    override val adapterDataId: String
        get() {
            // The label text is part of the id, so the same video inserted under different labels
            // gives distinct items, and a null label renders as "null".
            return "video:${videoId}-by-${insertLabelText}"
        }
}
