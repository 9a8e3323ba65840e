package com.yahoo.mobile.client.android.abu.tv.search.repository

import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SortOption

/**
 * Search of news and of videos by keyword, a page of [count] results from [offset] at a time.
 */
interface SearchRepository {
    suspend fun searchNews(keyword: String, sort: SortOption, offset: Int, count: Int): List<StreamContent>

    suspend fun searchVideos(keyword: String, sort: SortOption, offset: Int, count: Int): List<Video>
}
