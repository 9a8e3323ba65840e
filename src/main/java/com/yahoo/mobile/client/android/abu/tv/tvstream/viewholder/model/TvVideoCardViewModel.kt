package com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.model

import android.content.Context
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.model.stream.TvEntity

/**
 * Card model of a video entity of the TV stream: the entity's data is the [Video] the card plays,
 * and the card's title is the video's title.
 */
class TvVideoCardViewModel(
    context: Context,
    entity: TvEntity
) : TvCardViewModel(entity, true) {

    val video: Video = entity.data as Video

    override val title: String = video.title
}
