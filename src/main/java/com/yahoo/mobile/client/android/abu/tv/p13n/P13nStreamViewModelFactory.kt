/*
 * Builds a P13nStreamViewModel for the lifecycle framework from the shared repository, the
 * optional ad fetcher and a coroutine dispatcher backed by a new single-thread executor.
 */
package com.yahoo.mobile.client.android.abu.tv.p13n

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdFetcher
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepository
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

internal class P13nStreamViewModelFactory(
    private val ncpRepository: NcpVideoRepository,
    private val adFetcher: YahooNativeAdFetcher?,
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each create call makes its own executor, so every view model built here gets a separate
        // background thread that runs dispatched work one task at a time.
        val backgroundExecutor = Executors.newSingleThreadExecutor()
        val backgroundDispatcher = backgroundExecutor.asCoroutineDispatcher()
        // modelClass is never checked, so the result is cast to whatever T the caller asked for.
        @Suppress("UNCHECKED_CAST")
        return P13nStreamViewModel(
            ncpRepository,
            adFetcher,
            backgroundDispatcher
        ) as T
    }
}
