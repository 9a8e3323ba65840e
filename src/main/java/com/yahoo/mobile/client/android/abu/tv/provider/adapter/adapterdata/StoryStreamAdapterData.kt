/*
 * Wraps one StreamContent as a story row and copies its fields into the card, list and
 * article-pager properties the row implements. A missing provider becomes an empty string and a
 * missing comment count becomes 0. Two rows are the same item only when both are stories with
 * equal content ids.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.tv.ncp.model.getUrlByTag
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsStoryCardData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent

data class StoryStreamAdapterData(
    val streamContent: StreamContent
) : ProviderStreamAdapterData(), NewsStoryCardData, NewsListData, ItemComparator, NewsArticlePagerSupportedData {
    override val id = streamContent.id
    override val title = streamContent.title
    override val provider = streamContent.provider ?: ""
    override val commentCount = streamContent.commentCount ?: 0
    override val isVideo = false
    /**
     * Null when the content has no thumbnail; otherwise the card uses the 670x376 tag and the list
     * uses the 276x276 tag.
     */
    override val thumbnailUrl = streamContent.thumbnail?.getUrlByTag("670x376")
    override val listThumbnailUrl = streamContent.thumbnail?.getUrlByTag("276x276")
    override val description = streamContent.summary
    override val contentType = streamContent.contentType

    override val type = ProviderStreamAdapter.ViewType.STORY_ITEM

    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean {
        // A row that is not a story makes the right side null, so the result is false.
        return streamContent.id == (other as? StoryStreamAdapterData)?.streamContent?.id
    }

    override val articleUUID: String = streamContent.id
    override val articleTitle: String = title
}
