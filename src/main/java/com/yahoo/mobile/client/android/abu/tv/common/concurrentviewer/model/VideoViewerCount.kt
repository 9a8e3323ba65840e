package com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/** Viewer and view counts of a video */
@Parcelize
data class VideoViewerCount(
    /** Number of current viewers */
    val viewerCount: Long,
    /** Number of views */
    val viewCount: Long,
): Parcelable{
}
