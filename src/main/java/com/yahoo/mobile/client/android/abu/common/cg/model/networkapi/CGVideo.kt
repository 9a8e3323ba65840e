/*
 * A video item of a content list, and the stage of a live video read from its name.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

data class CGVideo(
    val updatedTime: String?, // Optional
    val contentAttributes: CGContentAttributes,
    val duration: Int?, // Optional, in seconds
    val liveVideo: CGLiveEventInfo?, // Optional, only for live streams
    val title: String?, // Optional
    val uuid: String,
    override val contentType: CGAssetType = CGAssetType.VIDEO
) : CGAsset

enum class CGVideoLiveEventStatus {
    UPCOMING,
    LIVE,
    ENDED;

    companion object {
        /**
         * The name is matched ignoring case, so "live" or "Live" gives LIVE; any other string
         * gives null.
         */
        fun fromString(value: String): CGVideoLiveEventStatus? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
