package com.yahoo.mobile.client.android.abu.tv.model.content

import android.os.Parcelable
import com.yahoo.mobile.client.android.abu.tv.model.Image
import kotlinx.parcelize.Parcelize

/**
 * A playable video: its uuid, kind ([VideoType.fieldValue]), title, page link, publish time (epoch seconds),
 * poster image and frame size (0 when unknown).
 */
@Parcelize
data class Video(
    val uuid: String,
    val type: String,
    val title: String,
    val link: String,
    val pubTime: Long,
    val thumbnail: Image?,
    val width: Int = 0,
    val height: Int = 0,
) : Parcelable {
    enum class VideoType(val fieldValue: String) {
        CAVIDEO("cavideo"),
    }
}
