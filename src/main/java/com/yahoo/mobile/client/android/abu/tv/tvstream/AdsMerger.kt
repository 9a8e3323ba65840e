/*
 * AdsMerger builds one displayed list from non-ad content and ads, publishing it through
 * adapterDataList. Content updates from nonAdSourceProvider and ad batches (Taboola placeholders
 * or the fetcher's last fetched units) each start a merge coroutine on the merger dispatcher. Ads
 * wait in unusedAdQueue, and createAdMergedList places them between content items at positions
 * chosen by adFrequency. Each result is stored in lastPostedList and posted, then fetchAdIfNeed
 * runs on the main thread to refill the queue up to adSafetyStock. onCleared must be called to
 * remove the error observer that init registers with observeForever.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdFetcher
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.abu.common.utils.ListInsertFrequency
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamTaboolaAdData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.Queue

internal class AdsMerger<AdapterData, AdUnit : YahooNativeAdUiData>(
        val scope: CoroutineScope,
        mergerDispatcher: CoroutineDispatcher,
        val nonAdSourceProvider: LiveData<NonAdSourceProvider<AdapterData>>,
        val adFetcher: YahooNativeAdFetcher?,
        val adFrequency: ListInsertFrequency,
        val adSafetyStock: Int,
        val filterOutVideoAds: Boolean,
        val isAdAdapterData: (AdapterData) -> Boolean,
        val adAdapterDataCreator: (AdUnit) -> AdapterData
) {

    /**
     * Every merge coroutine runs with this context, so an exception in a merge goes to the handler
     * made for TAG.
     */
    private val mergerContext: CoroutineContext = mergerDispatcher + defaultCoroutineExceptionHandler(TAG)

    // Fetched ads waiting to be merged into the list.
    private val unusedAdQueue: Queue<Any> = LinkedList()

    /**
     * Written by merge coroutines and the main thread, and read in fetchAdIfNeed; while it is
     * true, no new ad request starts.
     */
    @Volatile
    private var isFetchingAd = false
    /**
     * Used only in Taboola mode: fetchAdIfNeed sets placeholder items here, and the ad source
     * observer receives them as the response.
     */
    private val taboolaAdUnitList = MutableLiveData<List<VideoStreamTaboolaAdData>>()

    private val _adapterDataList = MediatorLiveData<List<AdapterData>>()
    val adapterDataList: LiveData<List<AdapterData>> = _adapterDataList

    // Last list handed to postValue; it may be newer than _adapterDataList.value until the main
    // thread applies it.
    @Volatile
    private var lastPostedList: List<AdapterData>? = null

    /**
     * Time of the last ad response that added no ads to the queue; ad requests are throttled after it.
     */
    @Volatile
    private var lastAdZeroOfferTime: Long = 0

    /** Items that are skipped when inserting ads. */
    private val skippedItem = mutableSetOf<AdapterData>()

    /**
     * Any emission, null included, clears the fetching flag so the next fetchAdIfNeed may request
     * again; only non-null codes are logged.
     */
    private val adErrorObserver = Observer<Int?> {
        isFetchingAd = false
        if (it != null) {
            debug("ad error: $it")
        }
    }

    init {
        debug("adFrequency(${adFrequency.first},${adFrequency.freq}); adSafetyStock=$adSafetyStock; " +
                "filterOutVideoAds=$filterOutVideoAds")

        // 1st page data: merge the new contents with ads
        // load more: combine previous merged data with newly appended contents and merge with ads
        _adapterDataList.addSource(nonAdSourceProvider) { provider ->
            scope.launch(mergerContext) {
                val startTime = System.currentTimeMillis()

                val shouldReset = provider.shouldReset
                if (shouldReset) {
                    // A reset starts a fresh first page, so skip marks from the previous list are
                    // dropped.
                    skippedItem.clear()
                }

                val newContents = provider.items
                // An empty update returns before posting, so fetchAdIfNeed is not called on this
                // path.
                if (newContents.isEmpty()) {
                    // no new contents to merge
                    return@launch
                }

                val mergedList = if (shouldReset) {
                    debug(">>> stream observer: first page: contents + ads, merge")
                    val resultList = createAdMergedList(newContents)
                    resultList
                } else {
                    // lastPostedList is preferred because a posted list may not have reached the
                    // LiveData yet. List minus drops new items equal to rendered ones, e.g.
                    // rendered [A, ad, B] and new [B, C] give missing [C] and merge input [A, ad,
                    // B, C].
                    val renderedContents = lastPostedList ?: _adapterDataList.value ?: emptyList()
                    val missingContents = newContents - renderedContents
                    debug(">>> stream observer: load more: rendered + newContent + ad, merge")
                    val resultList = createAdMergedList(renderedContents + missingContents)
                    resultList
                }
                // Set before postValue so a merge starting right away builds on this result, not
                // on a stale value.
                lastPostedList = mergedList
                _adapterDataList.postValue(mergedList)

                // fetchAdIfNeed is marked @UiThread, so the coroutine switches to Main for it.
                withContext(Dispatchers.Main) {
                    fetchAdIfNeed()
                }
                debug("<<< stream observer: ${System.currentTimeMillis() - startTime} ms")
            }
        }
        (if (ConfigCenter.isTaboolaAdsEnable) taboolaAdUnitList else adFetcher?.lastFetchedAdUnitList)?.let { adUnits ->
            _adapterDataList.addSource(adUnits as LiveData<List<Any>>) { units ->
                scope.launch(mergerContext) {
                    // off main thread
                    val startTime = System.currentTimeMillis()
                    debug(">>> ad observer: new ads count: ${units.size}")
                    // A batch has arrived, so the request is over even if no ad from it is kept.
                    isFetchingAd = false
                    val newContentCount = offerUnusedAdQueue(units)
                    // Recording the time here makes fetchAdIfNeed wait
                    // AD_REQUEST_ZERO_OFFER_TIME_PROTECT_MS before the next request.
                    if (newContentCount == 0) {
                        // nothing queued; remember the time to throttle the next request
                        lastAdZeroOfferTime = System.currentTimeMillis()
                        return@launch
                    }

                    val origContents = lastPostedList ?: _adapterDataList.value ?: emptyList()
                    // The ads stay queued, and the next content update merges them.
                    if (origContents.isEmpty()) {
                        // first time, defer ad merging till contents come.
                        return@launch
                    }

                    val mergedResult = createAdMergedList(origContents)
                    // Posts only when the merge changed the list, compared by element equality.
                    if (origContents != mergedResult) {
                        debug(">>> ad observer: contents + ads, merge")
                        // merge result
                        lastPostedList = mergedResult
                        _adapterDataList.postValue(mergedResult)
                    }

                    withContext(Dispatchers.Main) {
                        fetchAdIfNeed()
                    }
                    debug("<<< ad observer: ${System.currentTimeMillis() - startTime} ms")
                }
            }
        }

        if (!ConfigCenter.isTaboolaAdsEnable) adFetcher?.lastAdErrorCode?.observeForever(adErrorObserver)
    }

    @Suppress("UNCHECKED_CAST")
    private fun createAdMergedList(contents: List<AdapterData>): List<AdapterData> {
        // With an empty queue, ads already in the list keep their current positions.
        if (unusedAdQueue.isEmpty()) {
            // don't need to merge
            return contents
        }

        // Ads already in contents are taken out and handed back through the item lambda, so they
        // are placed again at positions from adFrequency.
        val partitioned = contents.partition {
            // in case some magic thing happened, we filter out adAdapterData
            isAdAdapterData(it)
        }
        // adList is mutable so the item lambda can consume it with removeFirstOrNull; the last
        // lambda treats items in skippedItem specially.
        val (adList, otherList) = Pair(partitioned.first.toMutableList(), partitioned.second)

        // merge ad data with content
        val resultList = adFrequency.createListWithItemInsert(
                0,
                otherList,
                { true },
                false,
                { index ->
                    // ads already in the list first, then pending ads from the queue
                    adList.removeFirstOrNull() ?: unusedAdQueue.poll()?.let {
                        // In normal mode, a queued ad is cast to AdUnit and wrapped by
                        // adAdapterDataCreator. In Taboola mode, the placeholder itself becomes
                        // the item with srcIndex set to the insert index, and an entry of any
                        // other type yields null.
                        if (!ConfigCenter.isTaboolaAdsEnable) adAdapterDataCreator(it as AdUnit) else
                            (it as? VideoStreamTaboolaAdData)?.apply { srcIndex = index } as AdapterData?
                    }
                },
                { skippedItem.contains(it) }
        )
        debug("  - ad queue count after merging: ${unusedAdQueue.size}")

        return resultList
    }

    /**
     * Returns how many entries were queued. In Taboola mode, every entry is queued. Otherwise,
     * entries that are not YahooNativeAdUiData are dropped, and with filterOutVideoAds an ad is
     * dropped if any of its units has a videoSection. For example, a batch of three with one video
     * ad returns 2.
     */
    private fun offerUnusedAdQueue(newAdsList: List<Any>): Int {
        var adCount = 0
        if (ConfigCenter.isTaboolaAdsEnable) {
            newAdsList.forEach {
                unusedAdQueue.offer(it)
                adCount++
            }
        } else {
            for (ad in newAdsList) {
                if (ad !is YahooNativeAdUiData) continue
                if (filterOutVideoAds) {
                    // filter out video ads
                    var hasVideoSection = false
                    for (adUnit in ad.adUnits) {
                        if (adUnit.videoSection != null) {
                            hasVideoSection = true
                            break
                        }
                    }
                    if (!hasVideoSection) {
                        unusedAdQueue.offer(ad)
                        adCount++
                    }
                } else {
                    unusedAdQueue.offer(ad)
                    adCount++
                }
            }
        }
        debug("  - ad queue count after offering: ${unusedAdQueue.size}")
        return adCount
    }

    @UiThread
    fun fetchAdIfNeed() {
        // Order of checks: a request in flight, then a full queue, then the throttle. For example,
        // with adSafetyStock 3, a queue of 2 and a zero-ad response 3000 ms ago, 3000 < 5000
        // skips. lastAdZeroOfferTime starts at 0, so the first request is not throttled.
        if (isFetchingAd) return

        // enough ads are queued already
        if (unusedAdQueue.size >= adSafetyStock) return

        // throttle requests right after a response that added no ads
        if (System.currentTimeMillis() - lastAdZeroOfferTime < AD_REQUEST_ZERO_OFFER_TIME_PROTECT_MS) {
            debug("fetch ad - skip (req time too short)")
            return
        }

        // Set before the request is issued so a second call cannot start another while this one is
        // pending.
        isFetchingAd = true
        if (ConfigCenter.isTaboolaAdsEnable) {
            var list = mutableListOf<VideoStreamTaboolaAdData>()
            // There is no network call in Taboola mode: ten empty placeholders are set
            // synchronously, and they reach the ad source observer as the batch to queue.
            for (i in 0 until TABOOLA_AD_REQUEST_COUNT) { list.add (
                VideoStreamTaboolaAdData()
            )}
            taboolaAdUnitList.value = list
        }else{
            adFetcher?.fetchAd()
        }
    }

    fun onCleared() {
        // Removal is paired with the observeForever in init; the queue and skip set are emptied as
        // well.
        if (!ConfigCenter.isTaboolaAdsEnable) adFetcher?.lastAdErrorCode?.removeObserver(adErrorObserver)
        unusedAdQueue.clear()
        skippedItem.clear()
    }

    companion object {
        private const val DEBUG = false
        private const val TAG = "AdsMerger"
        /**
         * Throttle window of 5000 ms after a response that added no ads.
         */
        private const val AD_REQUEST_ZERO_OFFER_TIME_PROTECT_MS = 5 * 1000L // 5s
        /**
         * Number of placeholders created for each Taboola request.
         */
        private const val TABOOLA_AD_REQUEST_COUNT = 10

        // logging is disabled
        @Suppress("UNUSED_PARAMETER")
        private fun debug(msg: String) {
        }
    }
}
