package com.yahoo.mobile.client.android.abu.tv.model.content

import android.os.Parcelable
import com.yahoo.mobile.client.android.abu.tv.model.Image
import kotlinx.parcelize.Parcelize

/**
 * A playable video: its uuid, kind ([VideoType.fieldValue]), title, page link, publish time (epoch seconds)
 * and poster image.
 */
@Parcelize
data class Video(
    val uuid: String,
    val type: String,
    val title: String,
    val link: String,
    val pubTime: Long,
    val thumbnail: Image?,
) : Parcelable {
    enum class VideoType(val fieldValue: String) {
        CAVIDEO("cavideo"),
    }
}
