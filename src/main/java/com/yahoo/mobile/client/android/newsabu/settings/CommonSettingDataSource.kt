/*
 * Maps each stored video autoplay preference to the string resource of its label.
 * MySettingDataSource looks the current preference up here and shows an empty summary for any
 * value not in the map.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import com.yahoo.mobile.client.android.abu.video.VideoSettings
import com.yahoo.mobile.client.android.newsabu.R

object CommonSettingDataSource {
    /**
     * Stored autoplay preference (VideoSettings.VIDEO_AUTOPLAY_*) to the label shown for it.
     */
    val videoAutoPlayOptionMap: Map<Int, Int> = mapOf(
        VideoSettings.VIDEO_AUTOPLAY_WIFI_AND_CELLULAR to R.string.settings_video_autoplay_always,
        VideoSettings.VIDEO_AUTOPLAY_WIFI_ONLY to R.string.settings_video_autoplay_wifi_only,
        VideoSettings.VIDEO_AUTOPLAY_NEVER to R.string.settings_video_autoplay_never,
    )
}
