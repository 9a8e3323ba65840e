/*
 * Wraps one StreamContent and its Video as a video row and fills the video card, list and
 * article-pager properties from the content. Unlike the story row, it has no 670x376 card
 * thumbnail and sets isVideo to true.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.ncp.model.getUrlByTag
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsVideoCardData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent

data class VideoStreamAdapterData(
    val streamContent: StreamContent,
    override val video: Video
) : ProviderStreamAdapterData(), NewsVideoCardData, NewsListData, ItemComparator,
    NewsArticlePagerSupportedData {
    override val id = streamContent.id

    override val title = streamContent.title

    /**
     * A null provider becomes an empty string, and a null comment count below becomes 0.
     */
    override val provider = streamContent.provider ?: ""

    override val commentCount = streamContent.commentCount ?: 0

    override val listThumbnailUrl = streamContent.thumbnail?.getUrlByTag("276x276")

    override val description = streamContent.summary

    override val contentType = streamContent.contentType

    override val type = ProviderStreamAdapter.ViewType.VIDEO_ITEM

    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean {
        // Only another video row with the same content id matches; a story row with an equal id
        // still gives false.
        return streamContent.id == (other as? VideoStreamAdapterData)?.streamContent?.id
    }

    override val articleUUID: String = streamContent.id
    override val isVideo: Boolean = true
    /**
     * Reuses title, which is already set because properties initialize in declaration order.
     */
    override val articleTitle: String = title
}
