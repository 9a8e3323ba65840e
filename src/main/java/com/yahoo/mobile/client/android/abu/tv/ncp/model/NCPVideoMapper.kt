package com.yahoo.mobile.client.android.abu.tv.ncp.model

import com.yahoo.mobile.client.android.abu.common.utils.StringFormatUtils
import com.yahoo.mobile.client.android.abu.tv.model.content.Video

/**
 * The playable video of this metadata; pubTime is the publish date in epoch seconds (0 when the
 * date does not parse).
 */
fun NCPVideo.toVideo(): Video = Video(
    uuid = id,
    type = Video.VideoType.CAVIDEO.fieldValue,
    title = title,
    link = url,
    pubTime = StringFormatUtils.transformZonedDateTimeToData(pubDate)?.time?.div(1000) ?: 0,
    thumbnail = thumbnail.toImage()
)
