/*
 * Builds NewsArticlePagerLaunchInfo for the article pager from a snapshot of the news tab stream.
 * Stream-card and NTK pager lists put the valid articles of the first TabNtk module ahead of the
 * valid stream articles. The NTK entries therefore fill positions 0 until their count and are
 * reported as ntkItemRange, and the clicked item's pager position is its offset in that combined
 * list. Breaking news passes only the breaking news items to a shared helper. Each builder returns
 * null when the module it needs is missing or the clicked item is not among the valid items.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter

import com.yahoo.mobile.client.android.abu.common.article.BreakingNewsLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.common.article.createNewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticlePagerSupportedDataSeq
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticleUUIDs
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.BreakingNews
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.NtkItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.TabNtk

class NewsTabStreamArticlePagerLaunchInfoFactory {
    fun getPagerLaunchInfoForBreakingNewsClicked(
        clicked: BreakingNews.Item,
        streamList: List<StreamAdapterItem>,
        loaderRegistryKey: BreakingNewsLoaderRegistryKey,
    ): NewsArticlePagerLaunchInfo? {
        // Only the first BreakingNews module in the stream is used.
        val breakingNews = streamList.getBreakingNews() ?: return null
        val breakingNewsList = breakingNews.items ?: return null
        return createNewsArticlePagerLaunchInfo(
            clicked = clicked,
            list = breakingNewsList,
            loaderRegistryKey = loaderRegistryKey,
        )
    }

    fun getPagerLaunchInfoForNewsStreamCardClicked(
        clicked: NewsArticlePagerSupportedData,
        streamList: List<StreamAdapterItem>,
        loaderRegistryKey: NewsArticlePagerLoaderRegistryKey,
    ): NewsArticlePagerLaunchInfo? {
        // A missing NTK module or missing NTK items give an empty list, so stream cards still
        // launch without NTK entries.
        val tabNtkList = streamList.getTabNtk()?.items?.toValidNewsArticlePagerSupportedDataSeq()
            ?.toList().orEmpty()
        val streamContentList = streamList.toValidNewsArticlePagerSupportedDataSeq()
        // indexOf compares with equals against the filtered valid items, so a clicked card that
        // was filtered out gives -1 and no launch.
        val index = streamContentList.indexOf(clicked)
        if (index == -1) {
            return null
        }
        val dataList = tabNtkList + streamContentList
        val uuids = dataList.map {
            // requireNotNull throws IllegalArgumentException if any kept item has a null
            // articleUUID.
            val articleUUID: String = requireNotNull(it.articleUUID)

            articleUUID
        }
        // NTK entries come first, so the stream index is shifted by their count. For example, with
        // 3 NTK articles and the clicked card at stream index 2, the pager opens at 5.
        val currentArticlePosition = tabNtkList.size + index
        // Autoplay is requested only when the clicked card is a VideoItem.
        val shouldPlayVideoOnCurrentArticlePosition = clicked is StreamAdapterItem.VideoItem
        return NewsArticlePagerLaunchInfo(
            uuidList = uuids,
            index = currentArticlePosition,
            isVideo = shouldPlayVideoOnCurrentArticlePosition,
            loaderRegistryKey = loaderRegistryKey,
            ntkItemRange = if (tabNtkList.isEmpty()) {
                // With no NTK articles the pager gets an empty range, so no position is treated as
                // NTK.
                IntRange.EMPTY
            } else {
                tabNtkList.indices
            },
        )
    }

    fun getPagerLaunchInfoForNtkItemClicked(
        clicked: NtkItem,
        streamList: List<StreamAdapterItem>,
        loaderRegistryKey: NewsArticlePagerLoaderRegistryKey,
    ): NewsArticlePagerLaunchInfo? {
        val tabNtk = streamList.getTabNtk() ?: return null
        val items = tabNtk.items ?: return null
        val ntkArticles = items.toValidNewsArticlePagerSupportedDataSeq().toList()
        // NTK articles lead the combined list, so the index here is already the pager position.
        // For example, the second valid NTK article opens at 1.
        val index = ntkArticles.indexOf(clicked)
        if (index == -1) {
            return null
        }

        val contentArticles = streamList.toValidNewsArticlePagerSupportedDataSeq()
        val dataList = ntkArticles + contentArticles
        val uuids = dataList.map {
            val articleUUID: String = requireNotNull(it.articleUUID)

            articleUUID
        }
        val currentArticlePosition = index
        // The video flag comes from the NTK item itself, not from its type.
        val shouldPlayVideoOnCurrentArticlePosition = clicked.isVideo
        return NewsArticlePagerLaunchInfo(
            uuidList = uuids,
            index = currentArticlePosition,
            isVideo = shouldPlayVideoOnCurrentArticlePosition,
            loaderRegistryKey = loaderRegistryKey,
            ntkItemRange = ntkArticles.indices,
        )
    }

    companion object {
        /**
         * Gives the UUID list in the same NTK-then-stream order as the pager lists, without
         * needing a clicked item.
         */
        fun createPagerSupportedUUIDs(streamList: List<StreamAdapterItem>): List<String> {
            val tabNtkList = streamList.getTabNtk()?.items?.toValidNewsArticleUUIDs()?.toList()
                .orEmpty()
            val streamContentList = streamList.toValidNewsArticleUUIDs()
            return tabNtkList + streamContentList
        }

        fun List<StreamAdapterItem>.getBreakingNews(): BreakingNews? {
            // find returns the first match or null, and the safe cast then yields a BreakingNews
            // or null.
            return this.find { it is BreakingNews } as? BreakingNews
        }

        fun List<StreamAdapterItem>.getTabNtk(): TabNtk? {
            // This returns the first TabNtk in the list, or null if there is none. Later TabNtk
            // modules are never used for pager lists.
            return this.find { it is TabNtk } as? TabNtk
        }
    }
}
