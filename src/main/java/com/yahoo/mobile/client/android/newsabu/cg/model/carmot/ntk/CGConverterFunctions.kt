/*
 * Builds NTK list items from an NTK result, where each entry wraps editorial fields around a
 * content record. The editorial thumbnail, title and link take precedence over the content's own,
 * which are used when the editorial ones are absent or empty. WidgetResultParseHelper joins the
 * provider and comment count into one value.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.carmot.ntk

import android.text.SpannableString
import com.yahoo.mobile.client.android.abu.common.cg.model.carmot.ntk.CGNtkResult
import com.yahoo.mobile.client.android.abu.common.resolution.ThumbnailResolution
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.toStreamContentType
import com.yahoo.mobile.client.android.newsabu.cg.model.getImageUrlByTag
import com.yahoo.mobile.client.android.newsabu.cg.model.getUrlByContentType
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper

fun CGNtkResult.toNtkItemList(): List<StreamAdapterItem.NtkItem> {
    return stream.mapNotNull { editorialContent ->
        val contentType = editorialContent.content.contentType.toStreamContentType()
        // An unrecognised content type makes let's block skip, so the entry is dropped. An entry
        // is also dropped when its editorial link is empty and no URL can be derived from the
        // content's URLs.
        contentType?.let {
            // The content id is passed twice, along with the content type's name and the fixed
            // string CONTENT. The video flag is true only for VIDEO, and isHosted defaults to
            // true.
            StreamAdapterItem.NtkItem(
                    editorialContent.content.id,
                    (editorialContent.thumbnail ?: editorialContent.content.thumbnail)
                            ?.getImageUrlByTag(ThumbnailResolution.NTK),
                    SpannableString(editorialContent.title.takeIf { it.isNotEmpty() } ?: editorialContent.content.title),
                    editorialContent.linkUrl.takeIf { it.isNotEmpty() } ?: getUrlByContentType(contentType,
                            editorialContent.content.clickThroughUrl,
                            editorialContent.content.canonicalUrl,
                            editorialContent.content.providerContentUrl) ?: return@mapNotNull null,
                    WidgetResultParseHelper.concatProviderAndCommentCount(editorialContent.content.provider,
                            editorialContent.content.commentCount),
                    contentType == StreamContent.ContentType.VIDEO,
                    contentType.name,
                    editorialContent.content.id,
                    "CONTENT",
                    isHosted = editorialContent.content.isHosted ?: true
            )
        }
    }
}
