/*
 * Builds the item list for one category news tab by combining widget content from a WidgetLoader
 * with stream ads. Those ads are Taboola slots or EMA units, plus one single ad placed by content
 * position. streamList is a MediatorLiveData that rebuilds the list from a fresh copy of the
 * widget stream whenever widgets, EMA units or the single ad change. loadInitWidgets starts or
 * restarts loading and ad fetching, and loadNextWidget pages further widgets without overlapping a
 * running load. After each load, a polling coroutine reloads only the Ntk widgets every 300
 * seconds while visible, and sets hasNewContent when a widget's top item has changed. Two loaders
 * registered under tab-specific keys let the article pager read UUIDs and titles from this stream.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.common.ad.taboolaStreamAdManager
import com.yahoo.mobile.client.android.abu.common.app.isTW
import com.yahoo.mobile.client.android.abu.common.article.BreakingNewsLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.CategoryStreamLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistry
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticlePagerSupportedDataSeq
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticleUUIDs
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.abu.tv.provider.insertAdsIntoList
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamArticlePagerLaunchInfoFactory
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamArticlePagerLaunchInfoFactory.Companion.getBreakingNews
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamArticlePagerLaunchInfoFactory.Companion.getTabNtk
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.toStreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabConst
import com.yahoo.mobile.client.android.newsabu.newstab.common.WidgetLoader
import com.yahoo.mobile.client.android.newsabu.newstab.logger.NewsTabStreamImpressionLogger
import com.yahoo.mobile.client.android.newsabu.newstab.logger.StreamItemPosition
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor arguments feed the widget loader, the single ad provider and the ad insertion in
 * emitStreamItems.
 */
internal class CategoryTabViewModel(
    tabId: String,
    initWidgets: List<NewsTab.Widget>,
    smAdFetcher: SMAdFetcher,
    private val yMadLiteFetcher: YMadLiteFetcher?,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider
) : ViewModel(), NewsTabStreamImpressionLogger.Helper {
    private val widgetLoader = WidgetLoader(initWidgets)

    /**
     * Widget changes always trigger a rebuild; EMA changes trigger one only once widgets exist, so
     * an ad arriving first does not replace a still-loading stream with an empty list.
     */
    val streamList = MediatorLiveData<List<StreamAdapterItem>>().apply {
        addSource(widgetStreamList) {
            // Post updated widgets to stream list
            emitStreamItems()
        }

        yMadLiteFetcher?.adUnitList?.let {
            addSource(it) {
                // Post new ema ads to stream list, once widgets are loaded
                if (!widgetStreamList.value.isNullOrEmpty()) {
                    emitStreamItems()
                }
            }
        }
    }

    /**
     * Provides the one extra ad that emitStreamItems places after a given count of story or video
     * items.
     */
    private val streamSingleAdProvider = CategoryStreamSingleAdProvider(
        AdMobBanner.INDEX,
        smAdFetcher
    )

    /**
     * Shared by loadInitWidgets and loadNextWidget so at most one widget load runs at a time.
     */
    var widgetJob: Job? = null
    /**
     * Epoch seconds of the last finished initial load; null until the first load completes, which
     * makes checkToRefreshStream return true.
     */
    var streamLoadedTime: Long? = null
    private val defaultNewUpdateHintContentCheckIntervalInSec = 300L
    private var newUpdateHintContentCheckJob: Job? = null

    private val _hasNewContent = MutableLiveData<Boolean>(false)
    val hasNewContent: LiveData<Boolean> = _hasNewContent
    /**
     * Epoch seconds of the last load or background check; the polling loop measures its wait from
     * this value, and the loop does not run while it is null.
     */
    private var lastContentStreamUpdateCheckTime: Long? = null

    private fun cancelUpdateHintContentCheck() {
        newUpdateHintContentCheckJob?.cancel()
        newUpdateHintContentCheckJob = null
    }

    /**
     * Restarting cancels any previous loop first, so two pollers never run together. Because the
     * wait is measured from the last check, hiding and reshowing the tab does not reset the
     * 300-second interval. For example, with the last check at 1000 and now 1120, interval is 120
     * and the loop sleeps 180 seconds; at 1400 the interval is 400 and it checks at once.
     */
    private fun scheduleUpdateHintContentCheck() {
        cancelUpdateHintContentCheck()
        newUpdateHintContentCheckJob = viewModelScope.launch(defaultCoroutineExceptionHandler()) {
            // Keep checking until new content is found
            while (lastContentStreamUpdateCheckTime != null && hasNewContent.value == false) {
                val lastCheckTime = lastContentStreamUpdateCheckTime ?: return@launch
                val interval = System.currentTimeMillis() / 1000 - lastCheckTime
                val delayInSec = if (interval >= defaultNewUpdateHintContentCheckIntervalInSec) 0L else defaultNewUpdateHintContentCheckIntervalInSec - interval
                if (delayInSec > 0) {
                    delay(delayInSec * 1000)
                }
                // A failed background reload counts as no new content for this round rather than
                // ending the loop.
                val widgetsAfterRefresh = try {
                    withContext(Dispatchers.IO) {
                        widgetLoader.loadWidgetsByCriteria { widget ->
                            widget.presentationStyle == NewsTab.Widget.PresentationStyle.Ntk
                        }
                    }
                } catch (ex: Exception) {
                    hashMapOf<String, List<StreamAdapterItem>>()
                }
                lastContentStreamUpdateCheckTime = System.currentTimeMillis() / 1000
                // Setting true ends the while loop; polling resumes only after the next load or
                // visibility change.
                _hasNewContent.value = isNewContent(widgetsAfterRefresh)
            }
        }
    }

    /**
     * The two keys are built from tabId, so each tab registers its own pair of loaders.
     */
    val categoryStreamLoaderRegistryKey = CategoryStreamLoaderRegistryKey(tabId)
    private val categoryStreamLoader = CategoryStreamLoader(
        widgetLoader = widgetLoader,
        uuidList = streamList.map(NewsTabStreamArticlePagerLaunchInfoFactory.Companion::createPagerSupportedUUIDs)
    )

    val breakingNewsLoaderRegistryKey = BreakingNewsLoaderRegistryKey(tabId)
    private val breakingNewsLoader = BreakingNewsLoader(
        widgetLoader = widgetLoader,
        uuidList = streamList.map {
            it
                .getBreakingNews()
                ?.items
                ?.toValidNewsArticleUUIDs()
                ?.toList() ?: emptyList()
        }
    )

    /**
     * Runs after both loaders above are initialized, since Kotlin runs property initializers and
     * init blocks in textual order.
     */
    init {
        NewsArticlePagerLoaderRegistry.set(categoryStreamLoaderRegistryKey, categoryStreamLoader)
        NewsArticlePagerLoaderRegistry.set(breakingNewsLoaderRegistryKey, breakingNewsLoader)
    }

    private val widgetStreamList: LiveData<List<StreamAdapterItem>>
        get() = widgetLoader.streamList

    /**
     * Compares, per refreshed widget id, the first item currently shown with the first reloaded
     * item. For TabNtk it compares the ids of the first inner items; for StoryItem it compares the
     * stream content ids. Any change returns true at once. Widgets of other types, or whose new
     * top item is missing or of another type, never count as new.
     */
    private fun isNewContent(widgetsAfterRefresh: HashMap<String, List<StreamAdapterItem>>): Boolean {
        widgetsAfterRefresh.keys.forEach { key ->
            val before = streamList.value?.firstOrNull { it.widgetId == key }
            val after = widgetsAfterRefresh[key]?.getOrNull(0)
            if (before is StreamAdapterItem.TabNtk) {
                val contentWasTop = before.items[0]
                val contentIsTop = (after as? StreamAdapterItem.TabNtk)?.items?.get(0)
                if (contentIsTop != null && contentWasTop.id != contentIsTop.id) {
                    return true
                }
            } else if (before is StreamAdapterItem.StoryItem) {
                val contentIsTop = (after as? StreamAdapterItem.StoryItem)
                if (contentIsTop != null && before.streamContent.id != contentIsTop.streamContent.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Always starts from a copy of the widget stream, so repeated emits do not stack ads from
     * earlier passes. With no widgets the visible list becomes empty.
     */
    private fun emitStreamItems() {
        val mutableStream = widgetStreamList.value.takeIf { !it.isNullOrEmpty() }?.toMutableList()

        if (mutableStream != null) {
            val streamWidgets = widgetLoader.nonEmptyWidgetList.filter { widget ->
                widget.presentationStyle in NewsTab.Widget.WIDGET_STREAM_MODULE
            }

            /**
             * insert EMA units and advertise here
             */
            val emaAdUnits = if (!ConfigCenter.isTaboolaAdsEnable) yMadLiteFetcher?.adUnitList?.value else null
            // Counts EMA units used across all widgets in this pass, so each unit is placed at
            // most once.
            var emaIndex = 0

            // Ad slots are added widget by widget, with both predicates matching only that
            // widget's items and every produced ad tagged with that widget's id, index and style.
            streamWidgets.forEach { widget ->
                val widgetId = widget.id
                val widgetIndex = widgetLoader.getWidgetIndex(widget)
                val widgetStyle = widget.presentationStyle
                // set ad tracking with widget params
                val appendWidgetParams: StreamAdapterItem.() -> Unit = {
                    appendWidgetData(widgetId, widgetIndex, widgetStyle)
                }

                mutableStream.insertAdsIntoList(
                    { adIndex: Int ->
                        val emaItem: StreamAdapterItem? = if (ConfigCenter.isTaboolaAdsEnable) {
                            // Taboola slots carry the index supplied by insertAdsIntoList rather
                            // than a fetched unit.
                            StreamAdapterItem.TaboolaAd(adIndex)
                        } else {
                            // When EMA units run out, no item is produced for that slot.
                            emaAdUnits?.getOrNull(emaIndex)?.let { emaUnit ->
                                emaIndex++
                                emaUnit.toStreamAdapterItem()
                            }
                        }
                        emaItem?.apply(appendWidgetParams)
                    },
                    { item: StreamAdapterItem -> item.widgetId == widgetId },
                    { item: StreamAdapterItem -> item.widgetId == widgetId },
                    if (isTW(CommonModule.app)) 4 else 1
                )
                if (!ConfigCenter.isTaboolaAdsEnable) {
                    // Reports how many units have been used so far so the fetcher can judge its
                    // buffer.
                    yMadLiteFetcher?.checkAdsBuffer(emaIndex)
                }
            }

            // Inserted last, after the per-widget ads, so its target position counts content items
            // only and is unaffected by ads.
            val streamSingleAdItem = streamSingleAdProvider.provideStreamSingleAdItem()
            streamSingleAdItem?.let {
                mutableStream.insertToValidContentIndex(
                    dstIndex = if (it !is StreamAdapterItem.AdMobBannerAd) STREAM_SINGLE_AD_POSITION_SMAD else STREAM_SINGLE_AD_POSITION_ADMOB,
                    item = it
                )
            }
        }

        // Setting value directly requires running on the main thread, as all callers here do.
        streamList.value = mutableStream ?: emptyList()
    }

    /**
     * Inserts [item] right after the [dstIndex]-th story or video item.
     */
    private fun MutableList<StreamAdapterItem>.insertToValidContentIndex(
        dstIndex: Int,
        item: StreamAdapterItem
    ) {
        // If the list holds fewer than dstIndex story or video items, nothing is inserted. For
        // dstIndex 8 and items [story×7, video], the item goes right after the video.
        var newsCount = 0
        forEachIndexed { index, streamItem ->
            if (streamItem is StreamAdapterItem.StoryItem || streamItem is StreamAdapterItem.VideoItem) newsCount++

            if (newsCount == dstIndex) {
                add(index+1, item)
                // Returning straight after add stops the iteration, so the list is not walked
                // again after it has been changed.
                return
            }
        }
    }

    /**
     * Both times are epoch seconds, so AUTO_REFRESH_DURATION is compared in seconds.
     */
    fun checkToRefreshStream(): Boolean {
        val nowTime = System.currentTimeMillis() / 1000
        return streamLoadedTime == null || nowTime - streamLoadedTime!! >= NewsTabConst.AUTO_REFRESH_DURATION
    }

    /**
     * The inner position is the item's index among the shown items of its own widget, including
     * inserted ads, or -1 for styles outside WIDGET_STREAM_MODULE. A missing widgetIndex reports
     * as 0.
     */
    override fun getStreamItemPosition(item: StreamAdapterItem, content: StreamContent): StreamItemPosition {
        val widgetPosition = item.widgetIndex ?: 0

        val items = streamList.value
            ?.filter { it.widgetId == item.widgetId }
            ?: listOf()

        val innerItemPosition = when (item.widgetPresentationStyle) {
            in NewsTab.Widget.WIDGET_STREAM_MODULE -> items.indexOf(item)
            else -> -1
        }

        return StreamItemPosition(
            widgetPosition,
            innerItemPosition,
        )
    }

    fun isInitWidgetsAllLoaded(): Boolean {
        return widgetLoader.isInitWidgetsAllLoaded
    }

    /**
     * Load widgets. A running load is canceled and started again.
     *
     * @param isRefresh If [isRefresh] is true, load widgets even if the stream already has items.
     */
    fun loadInitWidgets(isRefresh: Boolean = false, lifecycle: Lifecycle) {

        // Without a refresh, a stream that already has items is kept as is.
        if (!streamList.value.isNullOrEmpty() && !isRefresh) return

        widgetJob?.let {
            if (it.isActive) {
                widgetJob?.cancel()
            }
        }

        // Only a load that completes resets the hint and restarts polling; a canceled load leaves
        // the old timestamps.
        widgetJob = viewModelScope.launch(defaultCoroutineExceptionHandler()) {
            widgetLoader.loadInitWidgets()
            streamLoadedTime = System.currentTimeMillis() / 1000
            lastContentStreamUpdateCheckTime = streamLoadedTime
            _hasNewContent.value = false
            scheduleUpdateHintContentCheck()
        }

        // Taboola ads refresh only on a user refresh, while EMA units are cleared and fetched
        // again on every call that gets past the early return.
        if (ConfigCenter.isTaboolaAdsEnable) {
            if (isRefresh) {
                val taboolaAdManager =
                    taboolaStreamAdProvider.taboolaStreamAdManager().invoke()
                taboolaAdManager
                    ?.let { it as TaboolaHelper.TaboolaStreamAdManager }
                    ?.refreshAds()
            }
        } else {
            yMadLiteFetcher?.apply {
                clearAds()
                fetchAd()
            }
        }
        // The callback rebuilds only when widgets already exist; otherwise the widget source will
        // rebuild once they arrive.
        streamSingleAdProvider.load(isRefresh, lifecycle) {
            // Re-emit the stream with the single ad once widgets are loaded
            if (!widgetStreamList.value.isNullOrEmpty()) {
                emitStreamItems()
            }
        }
    }

    /**
     * Replaces the widget set and forces a refresh, canceling any load in progress.
     */
    fun updateWidgets(widgets: List<NewsTab.Widget>, lifecycle: Lifecycle) {
        widgetLoader.widgets = widgets
        loadInitWidgets(true, lifecycle)
    }

    /**
     * Any active job, an initial load included, makes this a no-op, so paging never races a
     * reload.
     */
    fun loadNextWidget() {
        widgetJob?.let {
            if (it.isActive) return
        }

        widgetJob = viewModelScope.launch(defaultCoroutineExceptionHandler()) {
            widgetLoader.loadNext()
        }
    }

    /**
     * Clearing the hint does not restart polling; that happens on the next load or when the tab
     * becomes visible.
     */
    fun onContentUpdateHintClicked() {
        _hasNewContent.value = false
    }

    fun onFragmentVisibilityChange(isVisible: Boolean) {
        if (isVisible) {
            scheduleUpdateHintContentCheck()
        } else {
            cancelUpdateHintContentCheck()
        }
    }

    fun setActivity(activity: Activity) {
        streamSingleAdProvider.setActivity(activity)
    }

    /**
     * Builds the view model for any requested class, so it only suits requests for
     * CategoryTabViewModel.
     */
    class Factory(
        private val tabId: String,
        private val initWidgets: List<NewsTab.Widget>,
        private val smAdFetcher: SMAdFetcher,
        private val yMadLiteFetcher: YMadLiteFetcher?,
        private val taboolaStreamAdProvider: TaboolaStreamAdProvider
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CategoryTabViewModel(
                tabId = tabId,
                initWidgets = initWidgets,
                smAdFetcher = smAdFetcher,
                yMadLiteFetcher = yMadLiteFetcher,
                taboolaStreamAdProvider = taboolaStreamAdProvider
            ) as T
    }

    /**
     * Serves the article pager from this tab: its UUIDs follow streamList, and paging delegates to
     * the shared widget loader.
     */
    class CategoryStreamLoader(
        private val widgetLoader: WidgetLoader,
        override val uuidList: LiveData<List<String>>
    ) : NewsArticlePagerLoaderRegistry.Loader {
        override suspend fun loadNext() {
            widgetLoader.loadNext()
        }

        /**
         * Titles are looked up in the widget stream without ads. With isNtk, only the tab Ntk
         * items are searched; otherwise the whole stream is searched.
         */
        override fun getContentTitle(uuid: String, isNtk: Boolean): String? =
            widgetLoader.streamList.value ?. let {
                if (isNtk) {
                    val ntkRailContents = it.getTabNtk()
                    ntkRailContents?.items?.toValidNewsArticlePagerSupportedDataSeq()?.find { ntkRailContent ->
                        ntkRailContent.articleUUID == uuid
                    }?.articleTitle
                } else {
                    it.toValidNewsArticlePagerSupportedDataSeq().find { streamContent ->
                        streamContent.articleUUID == uuid
                    }?.articleTitle
                }
            }
    }

    /**
     * Exposes only breaking-news articles; its list cannot grow, so loadNext does nothing.
     */
    class BreakingNewsLoader(
        private val widgetLoader: WidgetLoader,
        override val uuidList: LiveData<List<String>>
    ) : NewsArticlePagerLoaderRegistry.Loader {
        override suspend fun loadNext() {
            // Do nothing.
        }

        override fun getContentTitle(uuid: String, isNtk: Boolean): String? =
            widgetLoader.streamList.value ?. let {
                it.getBreakingNews()?.items?.let { breakingNews ->
                    breakingNews.toValidNewsArticlePagerSupportedDataSeq().find { breakingNewsContent ->
                        breakingNewsContent.articleUUID == uuid
                    }?.articleTitle
                }
            }
    }

    /**
     * The AdMob banner goes after the first story or video item; any other single ad goes after
     * the eighth.
     */
    companion object {
        const val STREAM_SINGLE_AD_POSITION_ADMOB = 1
        const val STREAM_SINGLE_AD_POSITION_SMAD = 8
    }
}
