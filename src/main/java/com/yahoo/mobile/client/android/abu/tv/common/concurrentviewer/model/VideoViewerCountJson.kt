package com.yahoo.mobile.client.android.abu.tv.common.concurrentviewer.model

import org.json.JSONObject

/**
 * Reads one item of the counts service's "counts.result" array: "viewerCount" (current viewers)
 * and "viewCount" (views); a missing count reads as 0.
 */
fun JSONObject.toVideoViewerCount(): VideoViewerCount =
    VideoViewerCount(
        viewerCount = optLong("viewerCount", 0L),
        viewCount = optLong("viewCount", 0L)
    )
