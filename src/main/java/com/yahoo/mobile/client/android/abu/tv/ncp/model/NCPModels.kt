/*
 * Plain data classes for one NCP video record. NCPVideo is the root and holds the provider,
 * thumbnail, rating and the optional live, canvass, channel and entity parts, each nullable where
 * a record may lack it. Times stay as the service's strings, and toVideo turns pubDate into epoch
 * seconds.
 */
package com.yahoo.mobile.client.android.abu.tv.ncp.model

/**
 * NCP content records, as read by the parse functions in NCPVideo.kt.
 */
enum class NCPContentType {
    /**
     * The only value, so every NCPVideo's type is VIDEO.
     */
    VIDEO,
}

data class NCPProvider(val id: String, val displayName: String)

data class NCPCanvass(val contextId: String, val count: Int, val namespace: String)

data class NCPLiveVideo(
    val scheduledStart: String,
    val scheduledEnd: String,
    val eventStart: String,
    val eventStop: String,
    val status: String,
)

data class ABUChannel(
    val id: String,
    val name: String,
    val dockLogoUrl: String?,
    val brandLogo: String?,
    val longFormLogo: String?,
)

data class ABUEntity(
    val id: String,
    val title: String,
    val categoryIds: List<String>?,
    val type: String,
    val description: String,
    val avatars: List<NCPThumbnail>?,
    val alias: String,
)

/**
 * P13nStreamViewModel turns targetKey and thumbsUpCount into a stream entity's RatingState.
 */
data class ABURating(val targetKey: String, val thumbsUpCount: Int)

/**
 * When provider is null, the stream entity built from this video has no host name and no entityId.
 */
data class NCPVideo(
    val id: String,
    val title: String,
    val type: NCPContentType,
    val url: String,
    val pubDate: String,
    val modifiedTime: String?,
    val description: String,
    val provider: NCPProvider?,
    val thumbnail: NCPThumbnail,
    val duration: Float,
    val aspectRatios: List<Float>?,
    val liveVideo: NCPLiveVideo?,
    val tags: List<String>?,
    val commentsAllowed: Boolean,
    val canvass: NCPCanvass?,
    val viewerCount: Int,
    val channel: ABUChannel?,
    val entity: ABUEntity?,
    val rating: ABURating,
    val summary: String,
)
