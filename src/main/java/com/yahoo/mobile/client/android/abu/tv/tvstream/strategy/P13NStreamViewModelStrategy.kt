/*
 * Adapts a P13nStreamViewModel to the TvStreamViewModelStrategy contract by forwarding stream
 * loading, paging and video-completion calls to it and exposing its adapter data list and
 * coroutine scope. The view model is built lazily on first use, so by then the fragment must
 * already have a view lifecycle and be attached to a context. ViewModelProvider scoped to the
 * fragment returns an existing instance when there is one, and the factory is used only to create
 * a new one.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.strategy

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepositoryImpl
import com.yahoo.mobile.client.android.abu.tv.p13n.P13nStreamViewModel
import com.yahoo.mobile.client.android.abu.tv.p13n.P13nStreamViewModelFactory
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData

import kotlinx.coroutines.CoroutineScope

class P13NStreamViewModelStrategy(fragment: Fragment, val adUnitIds : List<String>) : TvStreamViewModelStrategy() {

    /**
     * Reading this scope forces the lazy view model to be created.
     */
    override val launchScope: CoroutineScope
        get() = viewModel.viewModelScope

    val viewModel : P13nStreamViewModel by lazy {
        val videoRepo = NcpVideoRepositoryImpl()
        // When Taboola ads are enabled, no native ad fetcher is made and the factory gets null;
        // otherwise the fetcher is tied to the fragment's view lifecycle and the given ad unit
        // ids.
        val adLiteFetcher = if(ConfigCenter.isTaboolaAdsEnable) null else YMadLiteFetcher(fragment.viewLifecycleOwner.lifecycle, fragment.requireContext(), adUnitIds)
        val factory = P13nStreamViewModelFactory(videoRepo, adLiteFetcher)
        ViewModelProvider(fragment, factory).get(P13nStreamViewModel::class.java)
    }

    override val observableData: LiveData<List<VideoStreamAdapterData>>
        get() = viewModel.adapterDataList

    override fun loadMoreIfNeed(
        context: Context,
        totalCount: Int,
        lastVisiblePosition: Int,
        errorListener: ((Throwable) -> Unit)?
    ): Boolean {
        return viewModel.loadMoreIfNeed(context, totalCount, lastVisiblePosition, errorListener)
    }

    override fun loadStream(context: Context, errorListener: ((Throwable) -> Unit)?) {
        viewModel.loadStream(context, errorListener)
    }

    override fun onVideoCompleted(video: Video) {
        viewModel.onVideoCompleted(video)
    }
}
