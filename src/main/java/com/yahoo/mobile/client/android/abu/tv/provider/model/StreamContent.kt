/*
 * Turns one JSON stream item into a StreamContent, or into nothing when the item lacks an id, a
 * title or a usable link. It also turns a StreamContent into a Video. Optional fields fall back to
 * defaults or null, so only those three fields can cause an item to be dropped.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.model

import com.yahoo.mobile.client.android.abu.common.utils.StringFormatUtils
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.common.utils.toStringList
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.model.content.Video.VideoType
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toImage
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toNCPThumbnail
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent.ContentType
import com.yahoo.mobile.client.share.logging.Log
import org.json.JSONObject

/**
 * Returns null when id or title is missing or empty, or when no URL exists for the resolved
 * content type; every other field is optional.
 */
fun JSONObject.parseToStreamContent(): StreamContent? {
    // Map the json fields to the StreamContent data class

    val id = optStringNullable("id")
        ?.takeIf { it.isNotEmpty() } ?: return null

    val title = optStringNullable("title")
        ?.takeIf { it.isNotEmpty() } ?: return null

    val summary = optStringNullable("summary")
        ?: ""

    // Prefer modifiedTime, but fallback to pubDate
    val publishTimeStr = optStringNullable("modifiedTime")
        ?.takeIf { it.isNotEmpty() }
        ?: optStringNullable("pubDate")?.takeIf { it.isNotEmpty() }
    // The parsed Date's milliseconds are divided by 1000, giving epoch seconds, so 1700000000500
    // ms becomes 1700000000. The result is null when neither time field is present.
    val publishTime = publishTimeStr?.let { StringFormatUtils.transformZonedDateTimeToData(it) }?.time?.div(
        1000
    )

    // The match is case-sensitive against enum names, so a missing, unknown or lowercase
    // contentType becomes STORY.
    val contentType = ContentType.values().find { it.name == optStringNullable("contentType") }
        ?: ContentType.STORY

    // This when has no else branch, so it must cover every ContentType, and each branch has to
    // produce a URL or drop the item.
    val url = when (contentType) {
        ContentType.STORY, ContentType.SLIDESHOW, ContentType.VIDEO -> {
            // clickThroughUrl wins over canonicalUrl; with neither present, the whole item is
            // discarded.
            optJSONObject("clickThroughUrl")?.optStringNullable("url")
                ?: optJSONObject("canonicalUrl")?.optStringNullable("url")
                ?: return null
        }
        ContentType.OFFNET, ContentType.WEBPAGE -> {
            optStringNullable("providerContentUrl") ?: return null
        }
    }

    val categoryList = optJSONArray("tags")?.toStringList()

    val provider = optJSONObject("provider")?.optStringNullable("displayName")

    // A malformed thumbnail is logged and left null, so the item is still kept.
    val thumbnail = try {
        optJSONObject("thumbnail")?.toNCPThumbnail()
    } catch (e: Exception) {
        Log.e("StreamContent", "toNCPThumbnail failed: with exception: $e")
        null
    }

    // This count becomes commentCount. It is null when canvass is absent, and optInt gives 0 when
    // canvass has no count.
    val videoCount = optJSONObject("canvass")?.optInt("count")
    // A missing isHosted flag counts as hosted.
    val isHosted = optBoolean("isHosted", true)

    return StreamContent(
        id = id,
        title = title,
        summary = summary,
        provider = provider,
        url = url,
        publishTime = publishTime,
        commentCount = videoCount,
        contentType = contentType,
        thumbnail = thumbnail,
        categoryList = categoryList,
        isHosted = isHosted
    )
}

/**
 * The video type is always CAVIDEO, whatever the contentType, and a missing publishTime becomes 0.
 */
fun StreamContent.parseToVideo() = Video(
    uuid = id,
    type = VideoType.CAVIDEO.fieldValue,
    title = title,
    link = url,
    pubTime = publishTime ?: 0,
    thumbnail = thumbnail?.toImage()
)
