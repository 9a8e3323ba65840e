/*
 * Converts a breaking-news result into the adapter's BreakingNews model. toBreakingNews maps each
 * stream entry to an Item, uses toSeverity for its severity and derives the video flag from the
 * content type, then copies the result's expId onto the model.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.carmot.breakingnews

import com.yahoo.mobile.client.android.abu.common.cg.model.carmot.breakingnews.CGBreakingNewsResult
import com.yahoo.mobile.client.android.abu.common.cg.model.carmot.breakingnews.CGBreakingNewsSeverity
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.toStreamContentType
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.BreakingNews
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.BreakingNews.Item
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.BreakingNews.Severity

fun CGBreakingNewsResult.toBreakingNews(): BreakingNews? {
    // A content type that toStreamContentType does not recognise counts as not video.
    return stream.map {
        Item(
            it.id,
            it.label,
            it.title,
            it.linkUrl,
            it.severity.toSeverity(),
            it.contentType.toStreamContentType()?.let { contentType ->
                contentType == StreamContent.ContentType.VIDEO
            } ?: false
        )
    }.takeIf {
        // An empty stream yields null, not a BreakingNews with no items.
        it.isNotEmpty()
    }?.let {
        BreakingNews(it).apply { expId = this@toBreakingNews.expId }
    }
}

fun CGBreakingNewsSeverity.toSeverity(): Severity {
    // Matches on fieldValue; a value with no matching Severity falls back to Normal.
    return Severity.values().firstOrNull { level ->
        level.fieldValue == fieldValue
    } ?: Severity.Normal
}
