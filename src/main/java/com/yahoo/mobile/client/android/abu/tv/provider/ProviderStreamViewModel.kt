/*
 * Pages a content provider's or channel's stream from a repository, turns each page into adapter
 * rows and publishes them with ads placed among them. loadInit resets paging and fetches the first
 * page, which gets a provider header row; loadNext appends later pages, and a trailing Loader row
 * marks that more may follow. Both write the raw rows into one LiveData, and the MediatorLiveData
 * streams rebuilds the shown list whenever those rows or the ad unit list change. The same streams
 * back a loader registered under a provider key, so an article pager can read UUIDs and titles and
 * ask for more pages.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.common.ad.taboolaStreamAdManager
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistry
import com.yahoo.mobile.client.android.abu.common.article.ProviderStreamLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticlePagerSupportedDataSeq
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticleUUIDs
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.Loader
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderInfoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.StoryStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.TaboolaAd
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.toProviderStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.toStoryStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.toVideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.model.ProviderStreamData
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.repository.ProviderStreamRepository
import com.yahoo.mobile.client.android.abu.tv.provider.repository.ProviderStreamRepositoryImpl

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProviderStreamViewModel(
    private val providerId: String,
    private val providerType: FollowType,
    private val repo: ProviderStreamRepository,
    private val dataProcessingDispatcher: CoroutineDispatcher,
    private val yMadLiteFetcher: YMadLiteFetcher?,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider
): ViewModel() {

    private val _providerStream: MutableLiveData<List<ProviderStreamAdapterData>> = MutableLiveData()
    /**
     * Both names refer to the same LiveData instance, which holds the raw rows before any ads are
     * inserted.
     */
    private val providerStream: MutableLiveData<List<ProviderStreamAdapterData>> = _providerStream

    /**
     * The list observers see; only emitStreamItems sets its value.
     */
    val streams = MediatorLiveData<List<ProviderStreamAdapterData>>()

    /**
     * Offset of the next page to fetch; 0 means no page has loaded yet, so loadNext does nothing,
     * and each non-empty page adds PAGE_SIZE.
     */
    private var nextIndex = 0

    /**
     * The single in-flight fetch: loadInit cancels it and loadNext skips while it is active.
     */
    private var loadingJob: Job? = null

    private val _state: MutableLiveData<State> = MutableLiveData()
    val state: MutableLiveData<State> = _state

    private val _title: MutableLiveData<String> = MutableLiveData()
    val title: MutableLiveData<String> = _title

    val pagerLoaderRegistryKey = ProviderStreamLoaderRegistryKey(providerId = providerId)
    private val loader = ProviderStreamLoader(streams) { loadNext() }

    init {
        streams.apply {
            // Every change to the raw rows, including loadNext appends, triggers a rebuild with
            // ads.
            addSource(providerStream) { emitStreamItems() }
            yMadLiteFetcher?.adUnitList?.let { adsLiveData ->
                addSource(adsLiveData) {
                    // Only rebuild once there is content to place the ads into
                    if (!providerStream.value.isNullOrEmpty()) {
                        emitStreamItems()
                    }
                }
            }
        }

        // Registering under the provider-keyed key lets the article pager look up this loader.
        NewsArticlePagerLoaderRegistry[pagerLoaderRegistryKey] = loader
    }

    /**
     * Only loadInit posts these; loadNext never changes the state.
     */
    enum class State {
        LOADING,
        FIRST_LOAD_COMPLETE,
        EMPTY,
        ERROR
    }

    /**
     * Passes its arguments straight to the ViewModel; repo and dispatcher default to
     * ProviderStreamRepositoryImpl and Dispatchers.IO.
     */
    class Factory(
        private val providerId: String,
        private val providerType: FollowType,
        private val repo: ProviderStreamRepository = ProviderStreamRepositoryImpl(),
        private val dataProcessingDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val yMadLiteFetcher: YMadLiteFetcher?,
        private val taboolaStreamAdProvider: TaboolaStreamAdProvider,
    ): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProviderStreamViewModel(
                providerId = providerId,
                providerType = providerType,
                repo = repo,
                dataProcessingDispatcher = dataProcessingDispatcher,
                yMadLiteFetcher = yMadLiteFetcher,
                taboolaStreamAdProvider = taboolaStreamAdProvider) as T
        }
    }

    /**
     * CONTENT_PROVIDER uses the provider endpoint and every other FollowType the channel endpoint,
     * both at nextIndex with PAGE_SIZE items.
     */
    private suspend fun fetchDataByType() : ProviderStreamData {
        val response = if (providerType == FollowType.CONTENT_PROVIDER) {
            repo.fetchProviderStream(providerId, nextIndex, PAGE_SIZE)
        } else {
            repo.fetchChannelStream(providerId, nextIndex, PAGE_SIZE)
        }
        return response
    }

    /**
     * re-add header
     */
    private fun ProviderStreamData.toAdapterDataList(): List<ProviderStreamAdapterData> {
        val adapterDataList = mutableListOf<ProviderStreamAdapterData>()

        // The header goes only on the first page; callers advance nextIndex after this mapping, so
        // the first page still sees 0, even when streamList is empty.
        if (nextIndex == 0) {
            adapterDataList +=
                ProviderInfoStreamAdapterData(
                    provider.uuid,
                    provider.type,
                    provider.followCount,
                    provider.displayName
                )
        }

        // VIDEO items become video rows; every other content type becomes a story row.
        val streamList = streamList.map {
            if (it.contentType == StreamContent.ContentType.VIDEO)
                it.toVideoStreamAdapterData() else it.toStoryStreamAdapterData()
        }

        if (streamList.isNotEmpty()) {
            adapterDataList += streamList
        }

        return adapterDataList
    }

    fun loadInit() {
        // Reset first so the mapping of the fetched page adds the header row.
        nextIndex = 0

        if (_state.value == State.LOADING) {
            return
        }

        // Stops a running loadNext job before the first page is fetched again.
        loadingJob?.cancel()

        loadingJob = viewModelScope.launch(
            CoroutineExceptionHandler { coroutineContext, throwable ->
                throwable.printStackTrace()
                // Any exception in the fetch or mapping ends in ERROR instead of a completed
                // state.
                _state.postValue(State.ERROR)
            }
        ) {
            _state.postValue(State.LOADING)

            // Fetch and mapping run on dataProcessingDispatcher, so the title is posted with
            // postValue from there.
            val fetchedStreamList = withContext(dataProcessingDispatcher) {
                val providerStreamData = fetchDataByType()

                _title.postValue("${providerStreamData.provider.displayName}'s Stream")

                providerStreamData.toAdapterDataList()
            }

            if (fetchedStreamList.isNotEmpty()) {
                // For example, after the first page nextIndex is 20, so the next fetch starts at
                // item 20.
                nextIndex += PAGE_SIZE

                _state.postValue(State.FIRST_LOAD_COMPLETE)

                // The trailing Loader row marks that another page may be requested.
                _providerStream.postValue(fetchedStreamList + listOf(Loader))
            } else {
                _state.postValue(State.EMPTY)
            }
        }


        // Ads are refreshed right after the fetch is launched, without waiting for it; the ad-unit
        // path clears the old units before fetching new ones.
        if (ConfigCenter.isTaboolaAdsEnable) {
            taboolaStreamAdProvider.taboolaStreamAdManager().invoke()?.refreshAds()
        } else {
            yMadLiteFetcher?.clearAds()
            yMadLiteFetcher?.fetchAd()
        }
    }

    fun loadNext() {
        if (nextIndex == 0) {
            return
        }

        // Also skips while a loadInit job is running, so pages are never fetched twice at once.
        if (loadingJob?.isActive == true) {
            return
        }

        // Errors here are only logged; state stays as it was.
        loadingJob = viewModelScope.launch(
            CoroutineExceptionHandler { coroutineContext, throwable ->
                throwable.printStackTrace()
            }

        ) {
            // Only the fetch runs on dataProcessingDispatcher; mapping happens back in
            // viewModelScope's context.
            val fetchedExtendedStreamList = withContext(dataProcessingDispatcher) {
                fetchDataByType()
            }.toAdapterDataList()

            // The old Loader row is removed so only one stays, at the end.
            val originalFilteredStreamList = _providerStream.value.orEmpty().filter {
                it !is Loader
            }

            if (fetchedExtendedStreamList.isNotEmpty()) {
                // For example, a header plus 20 rows plus Loader becomes a header plus 40 rows
                // plus Loader.
                _providerStream.postValue(originalFilteredStreamList + fetchedExtendedStreamList + listOf(Loader))

                nextIndex += PAGE_SIZE
            } else {
                // An empty page drops the Loader and leaves nextIndex unchanged.
                _providerStream.postValue(originalFilteredStreamList)
            }
        }
    }

    /**
     * Rebuilds the displayed stream from the loaded items with ads inserted.
     */
    private fun emitStreamItems() {
        // An empty raw list gives null here, so streams is set to an empty list.
        val streamItems = providerStream.value.orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.toMutableList()?.apply {

                // Both predicates match only story and video rows, never the header, Loader or ad
                // rows.
                val adFrequencyFunc: (ProviderStreamAdapterData) -> Boolean = {
                    it is StoryStreamAdapterData || it is VideoStreamAdapterData
                }

                val onPlacedFunc: (ProviderStreamAdapterData) -> Boolean = {
                    it is StoryStreamAdapterData || it is VideoStreamAdapterData
                }

                if (ConfigCenter.isTaboolaAdsEnable) {
                    insertAdsIntoList(
                        { TaboolaAd(it) },
                        adFrequencyFunc,
                        onPlacedFunc
                    )
                } else {

                    // Nothing is inserted on this path until the fetcher has delivered a list of
                    // ad units.
                    yMadLiteFetcher
                        ?.adUnitList
                        ?.value
                        ?.let { adUnits ->

                            val cursor = Ref.IntRef()
                            // Takes ad units from the fetched list, advancing the cursor as they are used
                            val createNextAdData: (Int) -> ProviderStreamAdapterData? = { _ ->
                                adUnits.getOrNull(cursor.element)?.let { _ ->
                                    adUnits.getOrNull(cursor.element)?.let { adUnit ->
                                        cursor.element++
                                        adUnit.toProviderStreamAdapterData()
                                    }
                                }
                            }

                            insertAdsIntoList(
                                createNextAdData,
                                adFrequencyFunc,
                                onPlacedFunc
                            )

                            // Reports how many ad units this rebuild consumed, e.g. 3 after three
                            // placements.
                            yMadLiteFetcher.checkAdsBuffer(cursor.element)
                        }

                }
            }

        // Sets the value directly, so this must run on the main thread, as MediatorLiveData source
        // callbacks do.
        streams.value = streamItems.orEmpty()
    }

    companion object {
        /**
         * Both the number of items asked for per page and the step added to nextIndex.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * Exposes the stream to the article pager: UUIDs and titles come from streams, and paging goes
     * back to the ViewModel's loadNext.
     */
    class ProviderStreamLoader(
        private val streams: LiveData<List<ProviderStreamAdapterData>>,
        private val load: () -> Unit
    ) : NewsArticlePagerLoaderRegistry.Loader {
        /**
         * Recomputed from streams on each change, so it includes ad-placed rows the pager
         * supports.
         */
        override val uuidList: LiveData<List<String>> = streams.map { list ->
            list.toValidNewsArticleUUIDs().toList()
        }

        /**
         * Scans the current rows; returns null if nothing has been emitted or no row has this
         * UUID.
         */
        override fun getContentTitle(uuid: String, isNtk: Boolean): String? {
            return streams.value?.toValidNewsArticlePagerSupportedDataSeq()
                ?.find { it.articleUUID == uuid }
                ?.articleTitle
        }

        /**
         * Returns once the load has been launched, not when the page arrives.
         */
        override suspend fun loadNext() {
            load.invoke()
        }
    }
}
