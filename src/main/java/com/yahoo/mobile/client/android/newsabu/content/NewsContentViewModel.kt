/*
 * Loads a video by its alias through an injectable repository, which defaults to
 * NcpVideoRepositoryImpl.
 */
package com.yahoo.mobile.client.android.newsabu.content

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.abu.tv.ncp.model.toVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepository
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepositoryImpl

internal class NewsContentViewModel(private val ncpVideoRepository: NcpVideoRepository = NcpVideoRepositoryImpl()) : ViewModel() {
    /**
     * The lambda turns the repository's model into a video with toVideo, and the call must run
     * inside a coroutine.
     */
    suspend fun fetchVideoByAlias(alias: String) = ncpVideoRepository.fetchVideoByAlias(alias) { it.toVideo() }
}
