/*
 * Turns a TW placement PnR list result into a single breaking-news banner model, or into NTK
 * items. Each entry is mapped by its content type. Entries without a usable link are dropped.
 * Every surviving item gets Normal severity and is marked as not a placeholder.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.networkapi.twplacementpnrlist

import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGOutlink
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGSlideshow
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGStory
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideo
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.twplacementpnrlist.CGTwPlacementPnRListResult
import com.yahoo.mobile.client.android.newsabu.cg.model.toNtkItemList
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Yields null rather than an empty banner. For example, if the result holds one story with neither
 * link and nothing else, no item survives and null is returned.
 */
fun CGTwPlacementPnRListResult.toBreakingNews(): StreamAdapterItem.BreakingNews? {
    val breakingNewsItemList = items.mapNotNull { item ->
        when (item) {
            is CGStory -> {
                // Title falls back from overrideTitle to title to an empty string. The link
                // prefers clickthroughUrl over canonicalUrl, and the entry is skipped when both
                // are null. The slideshow and video branches apply the same rules.
                StreamAdapterItem.BreakingNews.Item(
                    uuid = item.uuid,
                    publisher = item.contentAttributes.providerName ?: "",
                    title = item.contentAttributes.overrideTitle ?: item.title ?: "",
                    targetUrl = item.contentAttributes.clickthroughUrl
                        ?: item.contentAttributes.canonicalUrl
                        ?: return@mapNotNull null,
                    severity = StreamAdapterItem.BreakingNews.Severity.Normal,
                    isPlaceHolder = false
                )
            }
            is CGSlideshow -> {
                StreamAdapterItem.BreakingNews.Item(
                    uuid = item.uuid,
                    publisher = item.contentAttributes.providerName ?: "",
                    title = item.contentAttributes.overrideTitle ?: item.title ?: "",
                    targetUrl = item.contentAttributes.clickthroughUrl
                        ?: item.contentAttributes.canonicalUrl
                        ?: return@mapNotNull null,
                    severity = StreamAdapterItem.BreakingNews.Severity.Normal,
                    isPlaceHolder = false
                )
            }
            is CGVideo -> {
                StreamAdapterItem.BreakingNews.Item(
                    uuid = item.uuid,
                    publisher = item.contentAttributes.providerName ?: "",
                    title = item.contentAttributes.overrideTitle ?: item.title ?: "",
                    targetUrl = item.contentAttributes.clickthroughUrl
                        ?: item.contentAttributes.canonicalUrl
                        ?: return@mapNotNull null,
                    severity = StreamAdapterItem.BreakingNews.Severity.Normal,
                    isPlaceHolder = false
                )
            }
            is CGOutlink -> {
                // Outlinks take their link straight from url with no fallback, so this branch
                // never drops an entry. Their publisher and title come from the outlink's own
                // fields, not from contentAttributes.
                StreamAdapterItem.BreakingNews.Item(
                    uuid = item.uuid,
                    publisher = item.providerName ?: "",
                    title = item.title ?: "",
                    targetUrl = item.url,
                    severity = StreamAdapterItem.BreakingNews.Severity.Normal,
                    isPlaceHolder = false
                )
            }
        }
    }

    // Wraps the mapped list only when at least one item survived the mapping.
    return breakingNewsItemList
        .takeIf {
            it.isNotEmpty()
        }?.let {
            StreamAdapterItem.BreakingNews(
                items = breakingNewsItemList
            )
        }
}

fun CGTwPlacementPnRListResult.toNtkItemList(): List<StreamAdapterItem.NtkItem> {
    return items.toNtkItemList()
}
