package com.yahoo.mobile.client.android.abu.tv.provider.model

import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPThumbnail

/**
 * One item of a content stream (story, slideshow, video or outside page), as [parseToStreamContent] reads it.
 * publishTime is in epoch seconds; commentCount is the item's comment (canvass) count.
 */
data class StreamContent(
    val id: String,
    val title: String,
    val summary: String,
    val provider: String?,
    val url: String,
    val publishTime: Long?,
    val commentCount: Int?,
    val contentType: ContentType,
    val thumbnail: NCPThumbnail?,
    val categoryList: List<String>?,
    val isHosted: Boolean = true,
) {
    enum class ContentType {
        STORY,
        SLIDESHOW,
        VIDEO,
        OFFNET,
        WEBPAGE,
    }
}

/**
 * The content type named by this string (exact enum name), or null.
 */
fun String?.toStreamContentType(): StreamContent.ContentType? =
    StreamContent.ContentType.values().firstOrNull { it.name == this }
