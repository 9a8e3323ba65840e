/*
 * Builds the follow tab's visible stream by merging followed-widget items, the login state and
 * fetched ad units into streamList. Items loaded through FollowTabRepository land in
 * widgetStreamList, and any change to a source calls emitStreamItems. That method rebuilds the
 * whole list: it is empty when logged out, and otherwise has Taboola placeholders or native ads
 * inserted between items. loadInitWidgets and loadNextPage share widgetJob so that only one load
 * writes widgetStreamList at a time. FollowStreamLoader is registered at construction, so the
 * article pager reads UUIDs and titles from streamList and can ask for the next page.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.common.ad.taboolaStreamAdManager
import com.yahoo.mobile.client.android.abu.common.article.FollowStreamLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistry
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticlePagerSupportedDataSeq
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticleUUIDs
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.abu.tv.provider.insertAdsIntoList
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.toStreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.logger.NewsTabStreamImpressionLogger
import com.yahoo.mobile.client.android.newsabu.newstab.logger.StreamItemPosition
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class FollowTabViewModel(context: Context, widgets: List<NewsTab.Widget>,
                         private val yMadLiteFetcher: YMadLiteFetcher?, private val taboolaStreamAdProvider: TaboolaStreamAdProvider)
    : ViewModel(), NewsTabStreamImpressionLogger.Helper {

    private val accountHelper = AccountHelper.getInstance()

    /**
     * Raw widget items before ad insertion; written only by the coroutines started in
     * loadInitWidgets and loadNextPage.
     */
    private val widgetStreamList: MutableLiveData<List<StreamAdapterItem>> = MutableLiveData()
    private val _loginLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The list the UI observes; it is replaced as a whole on every emit and never patched in
     * place.
     */
    val streamList: MediatorLiveData<List<StreamAdapterItem>> = MediatorLiveData()

    /**
     * Shared by both loaders: a refresh cancels a running job, while paging returns early if one
     * is active.
     */
    var widgetJob : Job? = null
    private val repository = FollowTabRepository(widgets)

    val followStreamLoaderRegistryKey = FollowStreamLoaderRegistryKey
    /**
     * Given the merged streamList rather than widgetStreamList, so the pager sees the list exactly
     * as emitted.
     */
    private val followStreamLoader = FollowStreamLoader(streams = streamList, ::onLoadNextPageRequested)

    init {
        // MediatorLiveData calls these callbacks only while streamList has an active observer.
        streamList.addSource(widgetStreamList, ::onWidgetListChanged)
        streamList.addSource(_loginLiveData, ::onLoginStatusChanged)

        yMadLiteFetcher?.adUnitList?.let {
            streamList.addSource(it, ::onWidgetStreamChanged)
        }

        NewsArticlePagerLoaderRegistry.set(followStreamLoaderRegistryKey, followStreamLoader)
    }

    private fun onWidgetListChanged(list: List<StreamAdapterItem>?) = emitStreamItems()

    /**
     * While logged in, a re-emit happens only once widgets exist; when logged out it always emits,
     * which clears the list.
     */
    private fun onLoginStatusChanged(isLogon: Boolean?) {
        if (accountHelper.isUserLoggedIn()) {
            if (widgetStreamList.value?.isNotEmpty() == true) {
                emitStreamItems()
            }
        } else {
            emitStreamItems()
        }
    }

    /**
     * New ads trigger a re-emit only when there are widget items to place them among.
     */
    private fun onWidgetStreamChanged(list: List<YahooNativeAdUiData>?) {
        if (widgetStreamList.value?.isNotEmpty() == true) {
            emitStreamItems()
        }
    }

    private fun emitStreamItems() {
        val list: List<StreamAdapterItem> =
            if (accountHelper.isUserLoggedIn()) {
                // A copy, so ad insertion never mutates the list held by widgetStreamList.
                val items = widgetStreamList.value.orEmpty().toMutableList()

                val widgetId = repository.followStreamWidget?.id
                val presentationStyle = repository.followStreamWidget?.presentationStyle
                // Tags each inserted ad with the follow stream widget's id and presentation style,
                // as applyWidgetData does.
                val followTabItemBinder: (StreamAdapterItem) -> Unit = {
                    applyWidgetData(widgetId, presentationStyle, it)
                }

                if (ConfigCenter.isTaboolaAdsEnable) {
                    items.insertAdsIntoList(
                        { adIndex -> createTaboolaAdItem(followTabItemBinder, adIndex) },
                        ::isVideoOrStoryItem,
                        ::isVideoOrStoryItemCheck
                    )
                } else {
                    // With no fetched ads yet, nothing is inserted and the plain widget items are
                    // emitted.
                    yMadLiteFetcher?.adUnitList?.value?.let { ads ->
                        // Counts how many fetched ads were consumed while inserting
                        val adsCounter = Ref.IntRef()
                        items.insertAdsIntoList(
                            { nextAdStreamItem(ads, adsCounter, followTabItemBinder) },
                            ::isVideoOrStoryItem,
                            ::isVideoOrStoryItemCheck
                        )
                        // Reports how many ads were consumed; for example, it passes 3 if three
                        // ads were placed.
                        yMadLiteFetcher.checkAdsBuffer(adsCounter.element)
                    }
                }
                items
            } else {
                emptyList()
            }

        streamList.value = list
    }

    /**
     * Hands out ads in order, starting at counter. With two ads, the calls return ads[0], then
     * ads[1], then null. The counter advances even when toStreamAdapterItem yields null, so an ad
     * that cannot be converted is still counted as used.
     */
    private fun nextAdStreamItem(
        ads: List<YahooNativeAdUiData>,
        counter: Ref.IntRef,
        followTabItemBinder: (StreamAdapterItem) -> Unit
    ): StreamAdapterItem? {
        ads.getOrNull(counter.element)?.let {
            counter.element += 1
            val adItem = it.toStreamAdapterItem()
            if (adItem != null) {
                followTabItemBinder(adItem)
            }
            return adItem
        }
        return null
    }

    private fun isVideoOrStoryItem(it: StreamAdapterItem) =
        it is StreamAdapterItem.VideoItem ||
                it is StreamAdapterItem.StoryItem

    private fun isVideoOrStoryItemCheck(it: StreamAdapterItem) = it is StreamAdapterItem.VideoItem ||
            it is StreamAdapterItem.StoryItem

    private fun applyWidgetData(w: String?, presentationStyle: NewsTab.Widget.PresentationStyle?, it: StreamAdapterItem) {
        it.appendWidgetData(widgetId = w, 1, presentationStyle)
    }

    /**
     * The placeholder keeps the adIndex chosen by insertAdsIntoList and is tagged like a native
     * ad.
     */
    private fun createTaboolaAdItem(followTabItemBinder: (StreamAdapterItem) -> Unit, adIndex: Int): StreamAdapterItem.TaboolaAd {
        val adItem = StreamAdapterItem.TaboolaAd(adIndex)
        followTabItemBinder(adItem)
        return adItem
    }

    private fun onLoadNextPageRequested() {
        loadNextPage()
    }

    /**
     * Builds the impression position. widgetIndex falls back to 0. itemInWidget is the item's
     * index among the current items that share its widgetId, and it is computed only for
     * stream-module styles; otherwise it is -1. For example, the third item of its widget gives 2,
     * and an item no longer in the list gives -1.
     */
    override fun getStreamItemPosition(item: StreamAdapterItem, content: StreamContent): StreamItemPosition {
        val widgetIndex = item.widgetIndex ?: 0
        val streamInWidget = streamList.value.orEmpty().filter { (it.widgetId == item.widgetId)  }
        val itemInWidget =
            if (NewsTab.Widget.WIDGET_STREAM_MODULE.contains(item.widgetPresentationStyle)) {
                streamInWidget.indexOf(item)
            } else {
                -1
            }
        return StreamItemPosition(widgetIndex, itemInWidget)
    }

    fun loadInitWidgets(isRefresh: Boolean = false) {
        // Already-loaded widgets are kept unless a refresh is forced.
        if (!widgetStreamList.value.isNullOrEmpty() && !isRefresh) {
            return
        }
        if (this.widgetJob?.isActive == true) {
            this.widgetJob?.cancel()
        }
        this.widgetJob = viewModelScope.launch(defaultCoroutineExceptionHandler())
        {
            // Logged out: setting an empty list triggers an emit that clears streamList.
            if (!accountHelper.isUserLoggedIn()) {
                widgetStreamList.value = listOf()
                return@launch
            }
            val streams = repository.getFollowingEntitiesAndStream()
            widgetStreamList.value = streams
        }

        // Ad loading runs outside widgetJob. Taboola ads are refreshed only on refresh, while
        // native ads are cleared and refetched on every call that passes the guard.
        if (ConfigCenter.isTaboolaAdsEnable) {
            if (isRefresh) {
                taboolaStreamAdProvider.taboolaStreamAdManager().invoke()?.refreshAds()
            }
        } else {
            yMadLiteFetcher?.clearAds()
            yMadLiteFetcher?.fetchAd()
        }
    }

    fun loadNextPage() {
        // Paging stops once the repository reports completion. A request made while any load is
        // running is dropped rather than queued.
        if (repository.isLoadPageCompleted) {
            return
        }

        if (this.widgetJob?.isActive == true) {
            return
        }

        this.widgetJob = viewModelScope.launch(defaultCoroutineExceptionHandler())
        {
            val nextPageList = repository.getNextPageStream()
            if (nextPageList.isNotEmpty()) {
                // Appends the new page to the existing items. An empty page leaves the value
                // unchanged, so no emit follows.
                widgetStreamList.value = widgetStreamList.value.orEmpty() + nextPageList
            }
        }
    }

    fun updateLoginStatus() {
        loadInitWidgets(true)
        // Setting this triggers onLoginStatusChanged with the current widgets; the reloaded
        // widgets emit again when they arrive.
        _loginLiveData.value = accountHelper.isUserLoggedIn()
    }

    class FollowStreamLoader(
        private val streams : LiveData<List<StreamAdapterItem>>,
        private val load: () -> Unit
    ) : NewsArticlePagerLoaderRegistry.Loader {
        /**
         * Recomputed from each new streams value, so the pager's UUIDs follow every emit, ads
         * included.
         */
        override val uuidList: LiveData<List<String>> = streams.map(::toUuidList)
        private fun toUuidList(list: List<StreamAdapterItem>) =
            list.toValidNewsArticleUUIDs()
                .toList()

        /**
         * A linear search of the current value; returns null if there is no value or no matching
         * UUID.
         */
        override fun getContentTitle(uuid: String, isNtk: Boolean): String? {
            return streams.value
                ?.toValidNewsArticlePagerSupportedDataSeq()
                ?.firstOrNull { it.articleUUID == uuid }
                ?.articleTitle
        }

        /**
         * load only starts loadNextPage and returns; the new page arrives later through streams.
         */
        override suspend fun loadNext() {
            load()
        }
    }

    class Factory(private val context: Context, private val widgets: List<NewsTab.Widget>,
                  private val yMadLiteFetcher: YMadLiteFetcher?, private val taboolaStreamAdProvider: TaboolaStreamAdProvider)
        : ViewModelProvider.Factory {
        /**
         * Always builds a FollowTabViewModel, whatever modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FollowTabViewModel(context, widgets, yMadLiteFetcher, taboolaStreamAdProvider) as T
    }
}
