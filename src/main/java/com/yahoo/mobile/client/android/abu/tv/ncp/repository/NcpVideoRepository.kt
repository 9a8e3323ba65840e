package com.yahoo.mobile.client.android.abu.tv.ncp.repository

import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo

/**
 * Video metadata from the news content (NCP) service; callers map each [NCPVideo] to what they
 * keep.
 */
interface NcpVideoRepository {
    /**
     * The videos of [uuids] that the service knows, in the service's order.
     */
    suspend fun <T> fetchVideoMeta(uuids: List<String>, mapper: (NCPVideo) -> T): List<T>

    /**
     * The video a page alias names; throws when there is none.
     */
    suspend fun <T> fetchVideoByAlias(alias: String, mapper: (NCPVideo) -> T): T

    /**
     * A page of the personalized video stream, [count] videos from [start].
     */
    suspend fun <T> fetchP13nVideos(start: Int, count: Int, mapper: (NCPVideo) -> T): List<T>
}
