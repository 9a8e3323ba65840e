/*
 * Converts content-graph assets and images into the stream's display models: image and thumbnail
 * models, lists of NTK items, and lists of story and video stream items. The image helpers place a
 * full-size "original" resolution ahead of the converted resolutions, while the thumbnail helpers
 * keep only the converted ones. The two list builders turn each asset subtype into its item and
 * drop any story, slideshow or video that has neither a clickthrough nor a canonical URL.
 * Timestamps are parsed with convertDateTimeToEpochSecond, which turns bad input into null instead
 * of throwing.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model

import android.text.SpannableString

import com.yahoo.mobile.client.android.abu.common.cg.model.carmot.CGCarmotImage
import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.getByLabel
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAsset
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGImage
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGOutlink
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGSlideshow
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGStory
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideo
import com.yahoo.mobile.client.android.abu.common.resolution.ThumbnailResolution
import com.yahoo.mobile.client.android.abu.tv.model.Image
import com.yahoo.mobile.client.android.abu.tv.model.ImageResolution
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPThumbnail
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent.ContentType
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToVideo
import com.yahoo.mobile.client.android.newsabu.cg.model.mysterio.toImageResolution
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper

import java.time.Instant

/**
 * Wraps the image's own url, width and height in a resolution labelled "original" and puts it at
 * index 0, ahead of the converted resolutions. For example, two converted resolutions give a list
 * of three with the original first. If resolutions is null, the list holds only the original. The
 * Image takes its width and height from that original.
 */
fun CGCarmotImage.toImage() = ImageResolution(url, width, height, "original").let { carmot ->
    Image(
        width = carmot.width,
        height = carmot.height,
        resolutions = resolutions?.map { it.toImageResolution() }?.let {
            // The mapped list is copied into a mutable list so the original can be inserted at the
            // front.
            it.toMutableList().apply {
                add(0, carmot)
            }
        } ?: listOf(carmot)
    )
}

/**
 * Unlike toImage, no "original" entry is added here, and null resolutions become an empty list.
 */
fun CGCarmotImage.toNCPThumbnail() = NCPThumbnail(
    url = url,
    width = width,
    height = height,
    resolutions = resolutions?.map { it.toImageResolution() } ?: listOf()
)

/**
 * The width and height are always 0 here, whatever the image holds, and a null url becomes an
 * empty string.
 */
fun CGImage.toNCPThumbnail() = NCPThumbnail(
    url = url ?: "",
    width = 0,
    height = 0,
    resolutions = resolutions?.map { it.toImageResolution() } ?: listOf()
)

/**
 * Follows the same pattern as the carmot toImage, except that a null url becomes "" and null width
 * or height becomes 0, so those zeros also appear on the Image.
 */
private fun CGImage.toImage() = ImageResolution(
    url = url ?: "",
    width = width ?: 0,
    height = height ?: 0,
    resolutionCategory = "original"
).let { carmot ->
    Image(
        width = carmot.width,
        height = carmot.height,
        resolutions = resolutions?.map {
            // Each converted entry keeps its own label; only the prepended entry is labelled
            // "original".
            it.toImageResolution()
        }?.let {
            it.toMutableList().apply {
                add(0, carmot)
            }
        } ?: listOf(carmot)
    )
}

/**
 * Parses the string as an ISO-8601 instant and returns its whole seconds since the epoch. For
 * example, "1970-01-01T00:01:40Z" gives 100. Malformed text returns null instead of throwing,
 * because runCatching catches the parse exception.
 */
fun String.convertDateTimeToEpochSecond(): Long? = runCatching {
    Instant.parse(this).epochSecond
}.getOrNull()

/**
 * Gets the Image URL given an ImageResolution tag
 */
fun CGCarmotImage.getImageUrlByTag(tag: ThumbnailResolution = ThumbnailResolution.NTK): String {
    // Delegates to the string-keyed overload with the tag's resolution value and falls back to the
    // image's base url when that returns null, so the result is never null.
    return getImageUrlByTag(tag.resolution) ?: url
}

fun getUrlByContentType(
    contentType: ContentType,
    clickThroughUrl: String?,
    canonicalUrl: String?,
    providerContentUrl: String?
): String? = when (contentType) {
    // These types prefer the clickthrough URL and fall back to the canonical one. Null comes back
    // only when both are missing.
    ContentType.STORY, ContentType.VIDEO, ContentType.SLIDESHOW -> clickThroughUrl ?: canonicalUrl
    // Webpages use only the provider URL. Any other content type returns null.
    ContentType.WEBPAGE -> providerContentUrl
    else -> null
}

/**
 * Builds NTK items. Because of mapNotNull, a story, slideshow or video is dropped when both its
 * clickthrough and canonical URLs are null. Outlinks are always kept: they use their own url, a
 * null comment count and "WEBPAGE" as the type, with isHosted always false. For the other types, a
 * missing isHosted is treated as true.
 */
fun List<CGAsset>.toNtkItemList(): List<StreamAdapterItem.NtkItem> = this.mapNotNull {
    when (it) {
        is CGStory -> {
            // Takes only the resolution whose label equals the NTK resolution; if there is no
            // thumbnail or no such label, imageUrl is null.
            val imageUrl = it.contentAttributes.thumbnail?.resolutions
                ?.getByLabel(ThumbnailResolution.NTK.resolution)?.url
            // The title order is overrideTitle, then title, then an empty string, so the
            // SpannableString is never built from null.
            val title = SpannableString(it.contentAttributes.overrideTitle ?: it.title ?: "")
            (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
                StreamAdapterItem.NtkItem(
                    imageId = it.uuid,
                    imageUrl = imageUrl,
                    title = title,
                    clickThroughUrl = url,
                    dataProviderWithCommentNum = WidgetResultParseHelper.concatProviderAndCommentCount(
                        it.contentAttributes.providerName,
                        it.contentAttributes.canvassCommentCount
                    ),
                    isVideo = false,
                    type = "STORY",
                    contentId = it.uuid,
                    resultType = "CONTENT",
                    isHosted = it.contentAttributes.isHosted ?: true
                )
            }
        }
        is CGSlideshow -> {
            // This branch is the same as the story branch, except that type is "SLIDESHOW".
            val imageUrl = it.contentAttributes.thumbnail?.resolutions
                ?.getByLabel(ThumbnailResolution.NTK.resolution)?.url
            // The title follows the same overrideTitle, then title, then empty fallback as the
            // story branch.
            val title = SpannableString(it.contentAttributes.overrideTitle ?: it.title ?: "")
            (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
                StreamAdapterItem.NtkItem(
                    imageId = it.uuid,
                    imageUrl = imageUrl,
                    title = title,
                    clickThroughUrl = url,
                    dataProviderWithCommentNum = WidgetResultParseHelper.concatProviderAndCommentCount(
                        it.contentAttributes.providerName,
                        it.contentAttributes.canvassCommentCount
                    ),
                    isVideo = false,
                    type = "SLIDESHOW",
                    contentId = it.uuid,
                    resultType = "CONTENT",
                    isHosted = it.contentAttributes.isHosted ?: true
                )
            }
        }
        is CGVideo -> {
            // This branch is the same as the story branch, except that isVideo is true and type is
            // "VIDEO".
            val imageUrl = it.contentAttributes.thumbnail?.resolutions
                ?.getByLabel(ThumbnailResolution.NTK.resolution)?.url
            // The title follows the same overrideTitle, then title, then empty fallback as the
            // story branch.
            val title = SpannableString(it.contentAttributes.overrideTitle ?: it.title ?: "")
            (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
                StreamAdapterItem.NtkItem(
                    imageId = it.uuid,
                    imageUrl = imageUrl,
                    title = title,
                    clickThroughUrl = url,
                    dataProviderWithCommentNum = WidgetResultParseHelper.concatProviderAndCommentCount(
                        it.contentAttributes.providerName,
                        it.contentAttributes.canvassCommentCount
                    ),
                    isVideo = true,
                    type = "VIDEO",
                    contentId = it.uuid,
                    resultType = "CONTENT",
                    isHosted = it.contentAttributes.isHosted ?: true
                )
            }
        }
        is CGOutlink -> StreamAdapterItem.NtkItem(
            imageId = it.uuid,
            imageUrl = it.thumbnail?.resolutions?.getByLabel(ThumbnailResolution.NTK.resolution)?.url,
            title = SpannableString(it.title ?: ""),
            clickThroughUrl = it.url,
            dataProviderWithCommentNum = WidgetResultParseHelper.concatProviderAndCommentCount(
                it.providerName,
                null
            ),
            isVideo = false,
            type = "WEBPAGE",
            contentId = it.uuid,
            resultType = "CONTENT",
            isHosted = false
        )
    }
}

/**
 * Builds stream items. A story or slideshow becomes a StoryItem, a video becomes a VideoItem, and
 * an outlink becomes a StoryItem of type WEBPAGE. Items without a clickthrough or canonical URL
 * are dropped, as in toNtkItemList.
 */
fun List<CGAsset>.toStreamAdapterItemList(): List<StreamAdapterItem> = this.mapNotNull {
    // The timestamp is updatedTime when it parses, otherwise publishTime, and null when neither
    // parses. Outlinks instead fall back to displayTime and then to 0L, so their timestamp is
    // never null.
    when (it) {
        is CGStory -> (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
            StreamAdapterItem.StoryItem(
                StreamContent(
                    it.uuid,
                    it.title ?: "",
                    it.contentAttributes.summary ?: "",
                    it.contentAttributes.providerName,
                    url,
                    it.updatedTime?.convertDateTimeToEpochSecond()
                        ?: it.contentAttributes.publishTime?.convertDateTimeToEpochSecond(),
                    it.contentAttributes.canvassCommentCount,
                    ContentType.STORY,
                    it.contentAttributes.thumbnail?.toNCPThumbnail(),
                    null
                )
            )
        }
        is CGSlideshow -> (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
            StreamAdapterItem.StoryItem(
                StreamContent(
                    it.uuid,
                    it.title ?: "",
                    it.contentAttributes.summary ?: "",
                    it.contentAttributes.providerName,
                    url,
                    it.updatedTime?.convertDateTimeToEpochSecond()
                        ?: it.contentAttributes.publishTime?.convertDateTimeToEpochSecond(),
                    it.contentAttributes.canvassCommentCount,
                    ContentType.SLIDESHOW,
                    it.contentAttributes.thumbnail?.toNCPThumbnail(),
                    null
                )
            )
        }
        is CGVideo -> (it.contentAttributes.clickthroughUrl ?: it.contentAttributes.canonicalUrl)?.let { url ->
            val content = StreamContent(
                it.uuid,
                it.title ?: "",
                it.contentAttributes.summary ?: "",
                it.contentAttributes.providerName,
                url,
                it.updatedTime?.convertDateTimeToEpochSecond()
                    ?: it.contentAttributes.publishTime?.convertDateTimeToEpochSecond(),
                it.contentAttributes.canvassCommentCount,
                ContentType.VIDEO,
                it.contentAttributes.thumbnail?.toNCPThumbnail(),
                null
            )
            // The same StreamContent is used both as the item's content and as the input to
            // parseToVideo, so both share the VIDEO type and the chosen URL.
            StreamAdapterItem.VideoItem(content, content.parseToVideo())
        }
        is CGOutlink -> StreamAdapterItem.StoryItem(
            StreamContent(
                it.uuid,
                it.title ?: "",
                it.description ?: "",
                it.providerName,
                it.url,
                it.updatedTime?.convertDateTimeToEpochSecond()
                    ?: it.displayTime?.convertDateTimeToEpochSecond() ?: 0L,
                null,
                ContentType.WEBPAGE,
                it.thumbnail?.toNCPThumbnail(),
                null
            )
        )
    }
}
