/*
 * Turns a list of article IDs into the pages of an article pager, placing an ad page at fixed
 * gaps, and gives fetched native ads to those ad pages. The request comes from saved state. IDs
 * come from a registered loader's live list, or else from a fixed list in the launch info. Each
 * new ID list rebuilds the pages on a background dispatcher. Ads reach a store through an observer
 * on the fetcher, and the store ties each ad to one ad-page index. The last shown page is kept in
 * saved state and can be read back once.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Bundle
import android.util.SparseArray
import androidx.core.os.bundleOf
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdFetcher
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistry
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.newsabu.content.PagerRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsArticlePagerViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val yahooNativeAdFetcher: YahooNativeAdFetcher,
) : ViewModel() {

    /**
     * Passes the handle built by the base factory, plus the fetcher, to the view model. The
     * unchecked cast assumes this factory is only asked for this view model.
     */
    class Factory(
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle?,
        private val yahooNativeAdFetcher: YahooNativeAdFetcher
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return NewsArticlePagerViewModel(handle, yahooNativeAdFetcher) as T
        }
    }

    /**
     * Fresh ads wait in arrival order. When an ad is given to an ad-page index, that index keeps
     * getting the same ad, so scrolling back shows it again.
     */
    class AdsStore : Observer<List<YahooNativeAdUiData>> {
        private val freshAds = linkedSetOf<YahooNativeAdUiData>()
        private val usedAdsSet = mutableSetOf<YahooNativeAdUiData>()
        private val usedAdsMapping = SparseArray<YahooNativeAdUiData>()

        override fun onChanged(value: List<YahooNativeAdUiData>) {
            // An empty emission leaves the queued ads as they are.
            if (value.isNotEmpty()) {
                // add all fetched ads to the fresh set
                freshAds.addAll(value)
            }
        }

        fun clear() {
            freshAds.clear()
            usedAdsSet.clear()
            usedAdsMapping.clear()
        }

        /**
         * Example: the first call for index 0 takes the oldest fresh ad A and maps 0 to A. Later
         * calls for index 0 return A without touching the queue. Index 1 takes the next fresh ad,
         * or gets null if the queue is empty; a later call may still succeed after more ads
         * arrive.
         */
        fun getAds(
            adsPage: AdsPage,
        ): YahooNativeAdUiData? {
            // try to find mapping
            val usedAdsPage = usedAdsMapping[adsPage.index]
            if (usedAdsPage != null) {
                // return the mapped AdData
                return usedAdsPage
            }

            // if no fresh ads, return null
            val newAdsUiData = freshAds.firstOrNull() ?: return null

            // remove from fresh set
            freshAds.remove(newAdsUiData)
            // add it to the used set
            usedAdsSet.add(newAdsUiData)

            // remember the mapping
            usedAdsMapping.put(adsPage.index, newAdsUiData)

            return newAdsUiData
        }
    }

    companion object {
        private const val TAG = "NewsArticlePagerViewModel"

        private const val KEY_REQUEST = "request"

        private const val ADS_INSERT_START_INDEX = 1
        private const val ADS_INSERT_FREQ = 4

        // To save/retrieve the last pager page
        private const val STATE_LAST_PAGER_PAGE = "state_last_pager_page"

        fun createReqArgs(request: PagerRequest): Bundle = bundleOf(KEY_REQUEST to request)
    }

    /**
     * Throws unless the arguments were built with createReqArgs.
     */
    val request: PagerRequest = requireNotNull(savedStateHandle.get<PagerRequest>(KEY_REQUEST))

    private val loader: NewsArticlePagerLoaderRegistry.Loader? =
        request.launchInfo.loaderRegistryKey?.let {
            NewsArticlePagerLoaderRegistry.get(it)
        }

    /**
     * The loader's list can grow through loadMore. The fixed list is emitted once.
     */
    private val uuidList: LiveData<List<String>> = loader?.uuidList ?: MutableLiveData(
        request.launchInfo.uuidList
    )

    private val _pageList = MediatorLiveData<List<NewsArticlePage>>()
    val pageList: LiveData<List<NewsArticlePage>> = _pageList

    private val adsStore = AdsStore()

    private var emitPageListJob: Job? = null

    init {
        // Every ID list emitted rebuilds the whole page list.
        _pageList.addSource(uuidList) { uuidList ->
            emitPageList(uuidList)
        }

        yahooNativeAdFetcher.clearAds()
        yahooNativeAdFetcher.fetchAd()

        // Observed without a lifecycle, so onCleared must remove this observer.
        yahooNativeAdFetcher.lastFetchedAdUnitList.observeForever(adsStore)
    }

    private fun emitPageList(uuidList: List<String>) {
        // Cancelling the previous build keeps an older, slower build from overwriting a newer
        // list.
        emitPageListJob?.cancel()
        emitPageListJob = viewModelScope.launch {
            var resultPageList: List<NewsArticlePage>? = null
            var usedAdsCount = 0

            withContext(Dispatchers.Default) {
                resultPageList = if (uuidList.size > 0) {
                    // Rearrange, separate ads pager page and article pager page

                    var usedAdsListIndex = 0

                    val pagerPageList = arrayListOf<NewsArticlePage>()
                    var adsPageInsertIndex = ADS_INSERT_START_INDEX

                    // Ad pages go before ID positions 1, 5, 9 and so on, with ad indexes 0, 1, 2.
                    // Example: IDs a,b,c,d,e,f give a, Ad0, b, c, d, e, Ad1, f. A single ID gets
                    // no ad page.
                    uuidList.forEachIndexed { index, uuid ->
                        if (index == adsPageInsertIndex && usedAdsListIndex < Int.MAX_VALUE) {
                            // create ads page
                            val adsPage = AdsPage(usedAdsListIndex)

                            usedAdsCount++
                            usedAdsListIndex++

                            pagerPageList.add(adsPage)
                            adsPageInsertIndex += ADS_INSERT_FREQ
                        }

                        // The NTK and landing flags use the ID position, not the page position,
                        // which is shifted by the ad pages.
                        pagerPageList.add(UUIDPage(
                            uuid,
                            isNtkItem = index in request.launchInfo.ntkItemRange,
                            isFirstLandingPage = index == request.launchInfo.index,
                        ))
                    }

                    pagerPageList
                } else null
            }

            resultPageList?.let { result ->
                if (_pageList.value != result) {
                    _pageList.value = result

                    // kick off the fetcher only after pager page list is emitted
                    yahooNativeAdFetcher.checkAdsBuffer(usedAdsCount)
                }
            }
        }
    }

    fun consumeLastPagerPage(): NewsArticlePage? {
        // Reading and then removing means a second call returns null until saveLastPagerIndex runs
        // again.
        val lastPagerPage = savedStateHandle.get<NewsArticlePage?>(STATE_LAST_PAGER_PAGE)
        // Clear it after consumed
        savedStateHandle.remove<NewsArticlePage?>(STATE_LAST_PAGER_PAGE)
        return lastPagerPage
    }

    /**
     * Searches backward from index, including it, then forward. Returns null for an out-of-range
     * index or no list. Example: with [a, Ad0, b], index 1 returns a.
     */
    fun findNearestUUIDPage(index: Int): UUIDPage? {
        _pageList.value?.let { pageList ->
            if (pageList.isEmpty() || index !in pageList.indices) {
                return null
            }

            for (i in index downTo 0) {
                when (val page = pageList[i]) {
                    is UUIDPage -> return page
                }
            }
            for (i in (index + 1) until pageList.size) {
                when (val page = pageList[i]) {
                    is UUIDPage -> return page
                }
            }
        }

        return null
    }

    fun getAdUnit(page: AdsPage): YahooNativeAdUnit? {
        // Takes the first unit of the ad tied to this page, so the same page keeps its ad.
        return adsStore.getAds(page)?.adUnits?.firstOrNull()
    }

    private var loadNextJob: Job? = null

    fun loadMore() {
        val job = loadNextJob
        // Only one loadNext runs at a time; calls made while it is active are dropped.
        if (job != null && job.isActive) return

        loadNextJob = viewModelScope.launch(defaultCoroutineExceptionHandler(TAG)) {
            loader?.loadNext()
        }.apply {
            // Runs on completion, cancellation or failure, so a later call can start again.
            invokeOnCompletion {
                loadNextJob = null
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops ads arriving after clear, then drops all queued and mapped ads.
        yahooNativeAdFetcher.lastFetchedAdUnitList.removeObserver(adsStore)
        adsStore.clear()
    }

    fun saveLastPagerIndex(index: Int) {
        val pageList = _pageList.value
        // Stores null when index is outside the list; consumeLastPagerPage returns this value.
        savedStateHandle[STATE_LAST_PAGER_PAGE] = pageList?.getOrNull(index)
    }
}
