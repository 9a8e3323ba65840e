package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent

/**
 * What a news list row shows: title, provider, comment count and a square thumbnail.
 */
interface NewsListData {
    val id: String
    val title: String
    val provider: String
    val commentCount: Int
    val isVideo: Boolean
    val listThumbnailUrl: String?
}

/**
 * What a story card shows.
 */
interface NewsStoryCardData {
    val id: String
    val title: String
    val provider: String
    val commentCount: Int
    val thumbnailUrl: String?
    val description: String
    val contentType: StreamContent.ContentType
}

/**
 * What a video card shows; the card plays [video].
 */
interface NewsVideoCardData {
    val id: String
    val title: String
    val provider: String
    val commentCount: Int
    val video: Video
    val description: String
    val contentType: StreamContent.ContentType
}

interface NewsYmAdCardData {
    val ad: YahooNativeAdUnit
}

interface NewsYmCarouselAdCardData {
    val ads: List<YahooNativeAdUnit>
}
