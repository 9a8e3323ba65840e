/*
 * Turns a main-stream result into adapter items. Each entry's content type and URL are resolved
 * and a StreamContent is built from the entry. Video content becomes a VideoItem and everything
 * else becomes a StoryItem. A bad entry is dropped on its own without failing the list, and every
 * item that remains carries the result's expId.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.carmot.mainstream

import com.yahoo.mobile.client.android.abu.common.cg.model.carmot.mainstream.CGMainStreamResult
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToVideo
import com.yahoo.mobile.client.android.abu.tv.provider.model.toStreamContentType
import com.yahoo.mobile.client.android.newsabu.cg.model.convertDateTimeToEpochSecond
import com.yahoo.mobile.client.android.newsabu.cg.model.getUrlByContentType
import com.yahoo.mobile.client.android.newsabu.cg.model.toNCPThumbnail
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

fun CGMainStreamResult.toStreamAdapterItemList(): List<StreamAdapterItem> {
    // An entry is skipped when its content type is not recognised or getUrlByContentType finds no
    // URL, so the list can be shorter than stream, or empty.
    return stream.mapNotNull { (data) ->
        val contentType = data.contentType.toStreamContentType() ?: return@mapNotNull null

        // A missing summary becomes an empty string and a missing isHosted defaults to true.
        val content = StreamContent(
                data.id,
                data.title,
                data.summary ?: "",
                data.provider?.displayName,
                getUrlByContentType(contentType, data.clickThroughUrl, data.canonicalUrl, data.providerContentUrl)
                        ?: return@mapNotNull null,
                data.pubDate?.convertDateTimeToEpochSecond(),
                data.canvassCount,
                contentType,
                data.thumbnail?.toNCPThumbnail(),
                null,
                data.isHosted ?: true
        )

        // Only VIDEO content gets the parsed video alongside it.
        val item: StreamAdapterItem = if (content.contentType == StreamContent.ContentType.VIDEO) {
            StreamAdapterItem.VideoItem(content, content.parseToVideo())
        } else {
            StreamAdapterItem.StoryItem(content)
        }
        item.apply { expId = this@toStreamAdapterItemList.expId }
    }
}
