/*
 * Builds one RelatedStoryContent from an NCPItem by filling a RelatedStoryContent.Builder field by
 * field and calling build at the end. It derives the story type, the article and AMP links, the
 * publish time in seconds, the video uuid, a square image with a thumbnail fallback, and a
 * comma-joined stock symbol string. Date parse failures are reported to YCrashManager and leave
 * the publish time at 0 instead of failing the conversion.
 */
package com.valsatec.android.module.relatedstories.core.utils

import com.valsatec.android.module.relatedstories.core.datamodel.NCPItem
import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoryType
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryImage
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity
import java.text.SimpleDateFormat
import java.util.Locale

internal object ArticleDataConverter {
    /**
     * Returns the first non-blank value among the click-through URL, the canonical URL and the
     * provider content URL, or an empty string if all three are null or blank.
     */
    private fun resolveArticleUrl(contentObject: NCPItem.Content): String {
        return if (contentObject.clickThroughUrl?.url.isNullOrBlank().not()) {
            contentObject.clickThroughUrl!!.url
        } else if (contentObject.canonicalUrl?.url.isNullOrBlank().not()) {
            contentObject.canonicalUrl!!.url
        } else if (contentObject.providerContentUrl.isNullOrBlank().not()) {
            contentObject.providerContentUrl!!
        } else {
            ""
        }
    }

    fun convertToArticleContent(ncpItem: NCPItem): RelatedStoryContent {
        val builder = RelatedStoryContent.Builder()
        builder.uuid(ncpItem.id)
        // A non-empty video enrichment uuid makes the item VIDEO whatever its content type says.
        // Otherwise the content type is matched case-insensitively, so "slideshow" gives
        // SLIDE_SHOW, and any unmatched value gives STORY.
        val contentType: RelatedStoryType = run {
            if (ncpItem.content.body.bodyData.partnerData.videoEnrichment.uuid.isNotEmpty())
                RelatedStoryType.VIDEO
            else {
                when (ncpItem.content.contentType.uppercase(Locale.ROOT)) {
                    "OFFNET" -> RelatedStoryType.OFFNET
                    "VIDEO" -> RelatedStoryType.VIDEO
                    "WEBPAGE" -> {
                        RelatedStoryType.WEBPAGE
                    }
                    "SLIDESHOW" -> {
                        RelatedStoryType.SLIDE_SHOW
                    }
                    else -> RelatedStoryType.STORY
                }
            }
        }
        builder.type(contentType)
        builder.title(ncpItem.content.title)

        builder.link(resolveArticleUrl(ncpItem.content))
        // When ampUrl is null or blank, the AMP link is the same resolved URL as the regular link.
        builder.ampLink(if (ncpItem.content.ampUrl.isNullOrBlank()) resolveArticleUrl(ncpItem.content) else ncpItem.content.ampUrl!!)
        builder.summary(ncpItem.content.summary)

        builder.publisherInfo(ncpItem.content.provider.displayName,
            ncpItem.content.provider.lightLogo.originalUrl,
            ncpItem.content.provider.darkLogo.originalUrl,
            ncpItem.content.provider.id)

        // Stays 0 when neither date string parses.
        var publishedAt = 0L
        try {
            // A non-empty displayTime takes precedence over pubDate.
            val pubDate =  ncpItem.content.displayTime.takeIf { it.isNotEmpty() } ?: ncpItem.content.pubDate
            // A dot in the string selects the pattern with milliseconds. X accepts ISO zone forms
            // such as Z or an hour offset.
            val sdf = if (pubDate.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault()) else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault())
            val parsedDate = try {
                sdf.parse(pubDate)
            } catch (ex: Exception) {
                YCrashManager.logException(ex, YCrashSeverity.ERROR)
                null
            }

            parsedDate?.let {
                // Date.time is in epoch milliseconds, so dividing by 1000 stores seconds. For
                // example, 1500 ms becomes 1.
                publishedAt = it.time.div(1000)
            }
        } catch (e: Exception) {
            // Catches failures outside the inner parse, such as building the formatter.
            YCrashManager.logException(e, YCrashSeverity.ERROR)
        }
        builder.publishedAt(publishedAt)

        // The video uuid comes from the partner data; video items without it use their own id
        val videoUuid = with(ncpItem.content) {
            if (body.bodyData.partnerData.videoEnrichment.uuid.isNotEmpty())
                body.bodyData.partnerData.videoEnrichment.uuid
            else {
                if (this.contentType.uppercase(Locale.ROOT) == "VIDEO")
                    id
                else
                    ""
            }
        }
        builder.videoUuid(videoUuid)

        var squareImageUrl: String? = null
        var squareImageSide = 0
        val image = ncpItem.content.body.bodyData.partnerData.cover.image

        // The second thumbnail resolution is the fallback when no square image is found
        val thumbnailRes = ncpItem.content.thumbnail?.resolutions
        // Needs at least two resolutions and uses the one at index 1, with its width as the square
        // side.
        val fallBackImage = if(thumbnailRes!= null && thumbnailRes.size > 1){
            RelatedStoryImage(thumbnailRes[1].url, squareSide = thumbnailRes[1].width)
        }else{
            null
        }
        // If several resolutions are tagged "square-280", the last one wins. Its height is used as
        // the side.
        for (res in image.resolutions) {
            if (res.tag == "square-280") {
                squareImageUrl = res.url
                squareImageSide = res.height
            }
        }
        // The fallback applies only when no square tag matched. Without a fallback, the URL stays
        // null and the side is 0.
        if (squareImageUrl == null) {
            squareImageUrl = fallBackImage?.squareUrl
            squareImageSide = fallBackImage?.squareSide ?: 0
        }

        builder.image(
            RelatedStoryImage(squareImageUrl, squareSide = squareImageSide)
        )
        // Each symbol is trimmed before joining, and an empty ticker list gives an empty string.
        builder.stockSymbols(ncpItem.content.financeContent.stockTickers.joinToString(",") { it.symbol.trim() })

        builder.requestId(ncpItem.requestId)

        return builder.build()
    }
}
