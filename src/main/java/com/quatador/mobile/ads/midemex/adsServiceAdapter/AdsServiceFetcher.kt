/*
 * Holds process-wide in-memory ad state, keyed by ad unit string. It keeps a queue of fetched SMAd
 * objects per unit, in-progress counters, bookkeeping for placing ads in a stream, and per-article
 * caches split by dark mode. Stream units place ads at positions spaced skipInterval+1 apart,
 * starting at the start position. Callers record pending work through
 * setTaboolaStreamRequestPosition and the in-progress setters, place loaded ads with
 * setTaboolaStreamPositionAdMap, and read them back with getTaboolaStreamAdFromPosition. Article
 * listeners wait in a queue and are released while fetched plus in-progress ads stay below min(3,
 * unit limit). Polling or decrementing repeats that check.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.status.GAMAdsServiceError
import com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaClassicAd
import com.quatador.mobile.ads.midemex.models.taboola.SMTaboolaNativeAd
import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt
import com.cyratra.android.TBLClassicUnit
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A Kotlin object is a single instance, so every map below is shared by all callers for the life
 * of the process.
 */
object AdsServiceFetcher {
    val TAG: String = javaClass.simpleName
    /**
     * Counts the fetches started by fetchAd for non-stream units only. decreaseInProgressCount
     * lowers it, and it never goes below zero.
     */
    private val inProgressCounts = ConcurrentHashMap<String, Int>()
    val adQueueMap =
        ConcurrentHashMap<String, Queue<SMAd>>() //map to store ads cache in queue corresponding to its adUnit ID
    /**
     * The last stream position assigned per unit. A value of -1 (the getter's default and the
     * value after a reset) means none has been assigned yet.
     */
    private val streamCurrentIndexMap = ConcurrentHashMap<String, Int>()
    /**
     * The Triple is (start position, skip interval, end index). The end index is stored plus one
     * unless it is 0.
     */
    private val streamIntervalMap =
        ConcurrentHashMap<String, Triple<Int, Int, Int>>() // Map to store interval need to be apply for particular slot to place ads
    /**
     * A LinkedHashSet keeps insertion order, so last() in refillTaboolaStreamAdFromRequestPosition
     * gives the most recently added position, which may not be the largest one.
     */
    private val streamRequestPositionMap =
        ConcurrentHashMap<String, LinkedHashSet<Int>>() // Map to store stream position need to be place for particular slot
    /**
     * Each Triple is (position, isDarkMode, unit). setTaboolaClassicStreamAdInProgress keeps at
     * most one entry per position.
     */
    val taboolaClassicStreamAdInProgress =
        ConcurrentHashMap<String, ConcurrentLinkedQueue<Triple<Int, Boolean, TBLClassicUnit>>>() // Map to store exact queue state for stream (while preparing for fetching ad)
    val taboolaNativeStreamAdInProgress =
        ConcurrentHashMap<String, ConcurrentLinkedQueue<Int>>()// Map to store exact queue state for stream (while preparing for fetching ad)
    /**
     * The Boolean is the dark mode flag the positions were placed under, and it is always false
     * for native units. The map links each stream position to its ad.
     */
    val taboolaStreamAdPositionMap =
        ConcurrentHashMap<String, Pair<Boolean, LinkedHashMap<Int, SMAd>>>() // Map to store exact queue state for stream (while fetched ad successfully)
    /**
     * putIfAbsent in addTaboolaAdRequestQueue keeps the flag from the first registration. Later
     * callers in the other mode append to the same list.
     */
    private val articleAdRequestQueueMap =
        ConcurrentHashMap<ArticleAdMeta, Pair<Boolean, ArrayList<TaboolaArticleAdFetchListener>>>() //map to store the listeners that will be notified when it is ready to fetch ads based on adUnitQueueLimit, paired with their isDarkMode

    /**
     * Nested as meta -> dark mode -> ad unit -> count. Together with taboolaArticleAdMap it gives
     * the total that getTaboolaArticleAdCount checks against the limit.
     */
    private val articleAdProgressCountMap =
        ConcurrentHashMap<ArticleAdMeta, ConcurrentHashMap<Boolean, ConcurrentHashMap<String, Int>>>()
    /**
     * Same nesting as articleAdProgressCountMap, ending in FIFO LinkedList queues that
     * getTaboolaArticleAd polls from the head.
     */
    private val taboolaArticleAdMap =
        ConcurrentHashMap<ArticleAdMeta, ConcurrentHashMap<Boolean, ConcurrentHashMap<String, Queue<SMAd>>>>()

    /**
     * One AtomicBoolean per unit, created lazily as false by both accessors.
     */
    private val activityListenerInitMap = ConcurrentHashMap<String, AtomicBoolean>()
    var taboolaSessionId: String = "init"

    fun getTaboolaClassicStreamAdInProgress(adUnitName: String): ConcurrentLinkedQueue<Triple<Int, Boolean, TBLClassicUnit>> {
        // getOrDefault returns a new empty queue without storing it, so anything added to that
        // fallback is lost. Callers must add through the setters.
        return taboolaClassicStreamAdInProgress.getOrDefault(adUnitName, ConcurrentLinkedQueue())
    }

    fun getTaboolaNativeStreamAdInProgress(adUnitName: String): ConcurrentLinkedQueue<Int> {
        return taboolaNativeStreamAdInProgress.getOrDefault(adUnitName, ConcurrentLinkedQueue())
    }

    /**
     * Removes and returns every classic ad whose night mode equals isDarkMode, plus every native
     * ad whatever the mode, in queue order. Other ads stay queued. For example, a queue [classic
     * dark, native, classic light] with isDarkMode true returns [classic dark, native] and leaves
     * [classic light]. With no queue the result is empty.
     */
    fun extractTaboolaAds(adUnitString: String, isDarkMode: Boolean): LinkedList<SMAd> {
        val tempList = LinkedList<SMAd>()
        val adQueue = getAdQueue(adUnitString)
        val iterator = adQueue?.iterator()
        iterator?.let {
            while (iterator.hasNext()) {
                val ad = iterator.next()
                when (ad) {
                    is SMTaboolaClassicAd -> {
                        if (ad.tblAd.isNightMode == isDarkMode) {
                            tempList.add(ad)
                            // Removing through the iterator rather than the queue lets the loop
                            // continue without a ConcurrentModificationException on a LinkedList.
                            iterator.remove()
                        }
                    }

                    is SMTaboolaNativeAd -> {
                        tempList.add(ad)
                        iterator.remove()
                    }

                    else -> {}
                }
            }
        }
        return tempList
    }

    fun addSMAdToAdQueue(adUnitName: String, smAd: SMAd) {
        // The queue is created as a plain LinkedList on first use, so adds from different threads
        // are not synchronized by the queue itself.
        adQueueMap.putIfAbsent(adUnitName, LinkedList())
        adQueueMap[adUnitName]?.add(smAd)
    }

    fun addTaboolaAdRequestQueue(
        articleAdMeta: ArticleAdMeta,
        isDarkMode: Boolean,
        callback: TaboolaArticleAdFetchListener
    ) {
        articleAdRequestQueueMap.putIfAbsent(articleAdMeta, Pair(isDarkMode, ArrayList()))
        articleAdRequestQueueMap[articleAdMeta]?.second?.add(callback)
    }

    /**
     * Acts only when the stored flag equals isDarkMode. Otherwise, whether the entry is missing or
     * in the other mode, the entry is replaced by an empty list for this mode, and any queued
     * listeners are dropped without being called. Example: current count 1 and a unit limit of 5
     * give queueLimit 3, so up to 2 listeners are called and removed, oldest first.
     */
    fun notifyReadyArticleAdListeners(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ) {
        if (articleAdRequestQueueMap.containsKey(articleAdMeta) && articleAdRequestQueueMap[articleAdMeta]?.first == isDarkMode) {
            if (articleAdRequestQueueMap[articleAdMeta]?.second.isNullOrEmpty()) {
                return
            }
            val iterator = articleAdRequestQueueMap[articleAdMeta]?.second?.iterator()
            iterator?.let {
                // adCount is increased locally for each released listener because the maps do not
                // change here. This stops the loop once released plus existing ads reach the
                // limit.
                var adCount = getTaboolaArticleAdCount(isDarkMode, articleAdMeta, adUnitString)
                val adUnitLimit =
                    SMAdManager.getInstance().getAdUnitQueueLimit(adUnitString).toInt()
                // At most 3 article ads are kept per ad unit
                val queueLimit = Math.min(3, adUnitLimit)
                while (iterator.hasNext() && adCount < queueLimit) {
                    // The listener is called before it is removed. If it throws, it stays queued
                    // and later listeners are not reached in this call.
                    iterator.next().onReadyToFetchTaboolaArticleAd(articleAdMeta)
                    iterator.remove()
                    ++adCount
                }
            }
        } else {
            articleAdRequestQueueMap[articleAdMeta] = Pair(isDarkMode, ArrayList())
        }
    }

    /**
     * A missing or zero count is left as it is, so the counter never goes negative.
     */
    fun decreaseInProgressCount(adUnitString: String) {
        val currentCount = inProgressCounts[adUnitString]
        if (currentCount != null && currentCount > 0) {
            inProgressCounts[adUnitString] = currentCount - 1
        }
    }

    fun decreaseTaboolaArticleProgressCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ) {
        // Only a positive existing count is decremented. A missing or zero count leaves the maps
        // untouched.
        articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.let {
            if (it > 0) it else null
        }?.let {
            articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)?.put(adUnitString, it - 1)
        }

        // Runs on every call, because a freed slot may let a waiting listener fetch.
        notifyReadyArticleAdListeners(isDarkMode, articleAdMeta, adUnitString)
    }

    /**
     * Only units that isTaboolaStreamUnitType rejects are counted, since stream units track work
     * through the in-progress queues. Any exception from loadAd is logged and reported as a GAM
     * fail-to-load error through the adapter's own callback, and the counter is not changed here.
     */
    fun fetchAd(adUnitString: String, adsServiceAdapter: AdsServiceAdapter) {
        val isInitAdFetched = !SMAdManager.getInstance().isTaboolaStreamUnitType(adUnitString)
        if (isInitAdFetched) {
            val currentCount = inProgressCounts[adUnitString]
            inProgressCounts[adUnitString] =
                currentCount?.plus(1) ?: 1
        }

        try {
            adsServiceAdapter.loadAd()
        } catch (e: Exception) {
            val errMsg = "Ad fetch process fail for $adUnitString with error $e"
            Log.d(TAG, errMsg)
            adsServiceAdapter.doAdErrorCallback(GAMAdsServiceError.GAMErrorType.GAM_AD_FAIL_TO_LOAD_ERROR, errMsg)
        }
    }

    /**
     * A null or empty key logs an error and returns 0. A unit with no queue also returns 0.
     */
    fun getAdCurrentQueueSize(adUnitString: String?): Int {
        if (adUnitString.isNullOrEmpty()) {
            Log.e(TAG, "Use a valid adUnitString to get current queue size")
            return 0
        } else {
            return adQueueMap[adUnitString]?.size ?: 0
        }
    }

    fun getAdQueue(adUnitString: String): Queue<SMAd>? {
        return adQueueMap[adUnitString]
    }

    /**
     * compareAndSet succeeds only when the flag currently equals defaultValue, and then sets it to
     * expectedValue. With (false, true), the first call returns true and flips the flag, and later
     * calls return false, so exactly one caller can claim the setup.
     */
    fun getHasSetupActivityLifecycleListener(
        adUnitName: String,
        defaultValue: Boolean,
        expectedValue: Boolean
    ): Boolean {
        activityListenerInitMap.putIfAbsent(adUnitName, AtomicBoolean(false))
        return activityListenerInitMap[adUnitName]?.compareAndSet(
            defaultValue,
            expectedValue
        ) ?: false
    }

    fun getInProgressCount(adUnitString: String): Int {
        return inProgressCounts[adUnitString] ?: 0
    }

    fun getTaboolaArticleAd(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ): SMAd? {
        // poll returns null when there is no queue or it is empty. Notification runs after the
        // removal, since the count has just dropped by one.
        val ad: SMAd? = taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.poll()
        notifyReadyArticleAdListeners(isDarkMode, articleAdMeta, adUnitString)
        return ad
    }

    fun getTaboolaArticleAdCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ): Int {
        // Example: 2 fetched plus 1 in progress gives 3, which already meets the cap of 3 in
        // notifyReadyArticleAdListeners, so no listener is released.
        val fetchedCount = taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.size
            ?: 0
        val inProgressCount = articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)
            ?: 0
        return fetchedCount + inProgressCount
    }

    fun getTaboolaArticleHashMap(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta
    ): ConcurrentHashMap<String, Queue<SMAd>> {
        // The fallback map is not stored, so writes to it do not reach taboolaArticleAdMap.
        return taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode) ?: ConcurrentHashMap()
    }

    /**
     * Walks down from adPosition to the nearest slot at or above the start whose distance from the
     * start is a multiple of interval+1. Example: start 2 and interval 3 give slots 2, 6 and 10,
     * so adPosition 8 steps to 7 and then stops at 6. With no interval entry, the start is 0 and
     * the interval 1, so slots are even. If no slot is found, position 0 is looked up.
     */
    fun getTaboolaStreamAdFromPosition(adUnitString: String, adPosition: Int): SMAd? {
        var position = adPosition
        while (position > 0) {
            val initialOffset = streamIntervalMap[adUnitString]?.first ?: 0
            val repeatInterval = streamIntervalMap[adUnitString]?.second ?: 1
            if (position >= initialOffset && ((position - initialOffset) % (repeatInterval + 1)) == 0) {
                break
            }
            position--
        }
        // Returns null when no ad has been placed at the slot found.
        return taboolaStreamAdPositionMap[adUnitString]?.second?.get(position)
    }

    fun getTaboolaStreamCurrentIndex(adUnitString: String): Int {
        return streamCurrentIndexMap[adUnitString] ?: -1
    }

    fun getTaboolaStreamIntervalMapValues(adUnitString: String): Triple<Int, Int, Int>? {
        return streamIntervalMap[adUnitString]
    }

    fun getTaboolaStreamRequestPosition(adUnitName: String): HashSet<Int> {
        // When present, the stored set itself is returned, so changes to it affect later refill
        // checks.
        return streamRequestPositionMap[adUnitName] ?: HashSet()
    }

    fun increaseTaboolaArticleProgressCount(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String
    ) {
        // Creates the nested levels and a zero counter lazily, so the first call for a key leaves
        // the count at 1.
        articleAdProgressCountMap.putIfAbsent(articleAdMeta, ConcurrentHashMap())
        articleAdProgressCountMap[articleAdMeta]?.putIfAbsent(isDarkMode, ConcurrentHashMap())
        articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)?.putIfAbsent(adUnitString, 0)
        articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)
            ?.get(adUnitString)?.let {
                articleAdProgressCountMap[articleAdMeta]?.get(isDarkMode)
                    ?.put(adUnitString, it + 1)
            }

    }

    /**
     * Requests another load through prepareLoadTaboolaAd only when all three hold: fewer than
     * adQueueLimit loads are in progress, a request position is recorded, and the current index is
     * below the last recorded position. Example: limit 3, 1 in progress, requests {4, 9} and index
     * 6 trigger a load because 6 < 9.
     */
    fun refillTaboolaStreamAdFromRequestPosition(adUnitName: String, adQueueLimit: Int) {
        val currentAdInProgress =
            if (SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitName)) {
                getTaboolaNativeStreamAdInProgress(adUnitName).size
            } else {
                getTaboolaClassicStreamAdInProgress(adUnitName).size
            }

        if (currentAdInProgress < adQueueLimit &&
            getTaboolaStreamRequestPosition(adUnitName).isNotEmpty() &&
            getTaboolaStreamCurrentIndex(adUnitName) < getTaboolaStreamRequestPosition(
                adUnitName
            ).last()
        ) {
            SMAdFetcher.getInstance()
                .prepareLoadTaboolaAd(adUnitName, adQueueLimit, null)
        }
    }

    fun resetTaboolaStream(
        context: Context,
        adUnitString: String,
        streamStartPosition: Int,
        streamSkipInterval: Int,
        streamEndIndex: Int = 0
    ) {
        // This runs first, so the ad placements, index and in-progress entries it rebuilds are
        // cleared by the lines below. After return the unit keeps only the new interval triple, an
        // empty request set and index -1, and its ad queue is removed.
        setTaboolaStreamIntervalMapValues(
            context,
            adUnitString,
            streamStartPosition,
            streamSkipInterval,
            streamEndIndex
        )
        taboolaStreamAdPositionMap[adUnitString]?.second?.clear()
        setTaboolaStreamCurrentIndex(adUnitString, -1)
        if (SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitString)) {
            taboolaNativeStreamAdInProgress[adUnitString]?.clear()
        } else {
            taboolaClassicStreamAdInProgress[adUnitString]?.clear()
        }
        adQueueMap.remove(adUnitString)
    }

    fun setAdQueue(adUnitString: String, queue: Queue<SMAd>) {
        // Replaces the queue object outright. Later addSMAdToAdQueue calls append to this new
        // queue.
        adQueueMap[adUnitString] = queue
    }

    fun setHasSetupActivityLifecycleListener(adUnitName: String, activityListenerInit: Boolean) {
        activityListenerInitMap.putIfAbsent(adUnitName, AtomicBoolean(false))
        // Sets the value unconditionally, unlike the compare-and-set in
        // getHasSetupActivityLifecycleListener.
        activityListenerInitMap[adUnitName]?.set(activityListenerInit)
    }

    fun setTaboolaArticleAdMap(
        isDarkMode: Boolean,
        articleAdMeta: ArticleAdMeta,
        adUnitString: String,
        taboolaAd: SMAd
    ) {
        // Creates the nested levels lazily. The ad is appended at the tail, so getTaboolaArticleAd
        // returns the oldest ad first.
        taboolaArticleAdMap.putIfAbsent(articleAdMeta, ConcurrentHashMap())
        taboolaArticleAdMap[articleAdMeta]?.putIfAbsent(isDarkMode, ConcurrentHashMap())
        taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.putIfAbsent(adUnitString, LinkedList())
        taboolaArticleAdMap[articleAdMeta]?.get(isDarkMode)?.get(adUnitString)?.add(taboolaAd)
    }

    fun setTaboolaClassicStreamAdInProgress(
        adUnitName: String,
        position: Int,
        isDarkMode: Boolean,
        taboolaAd: TBLClassicUnit
    ) {
        // Locking the object makes the duplicate check and the add atomic only against other calls
        // of this method. For a repeated position, the first entry's mode and unit are kept.
        synchronized(this) {
            taboolaClassicStreamAdInProgress.putIfAbsent(adUnitName, ConcurrentLinkedQueue())
            val exist =
                taboolaClassicStreamAdInProgress[adUnitName]?.filter { it.first == position }
            if (exist.isNullOrEmpty()) {
                taboolaClassicStreamAdInProgress[adUnitName]?.add(
                    Triple(
                        position,
                        isDarkMode,
                        taboolaAd
                    )
                )
            }
        }
    }

    fun setTaboolaNativeStreamAdInProgress(
        adUnitName: String,
        position: Int
    ) {
        // There is no duplicate check here, so the same position can be queued more than once.
        taboolaNativeStreamAdInProgress.putIfAbsent(adUnitName, ConcurrentLinkedQueue())
        taboolaNativeStreamAdInProgress[adUnitName]?.add(position)
    }

    fun setTaboolaStreamCurrentIndex(adUnitString: String, currentIndex: Int) {
        streamCurrentIndexMap[adUnitString] = currentIndex
    }

    fun setTaboolaStreamIntervalMapValues(
        context: Context,
        adUnitString: String,
        streamStartPosition: Int,
        streamSkipInterval: Int,
        streamEndIndex: Int = 0
    ) {
        // Clears the recorded request positions. The end index is stored plus one unless it is 0,
        // so 10 becomes 11 and 0 stays 0.
        streamRequestPositionMap[adUnitString]?.clear()
        streamIntervalMap[adUnitString] = Triple(streamStartPosition, streamSkipInterval, if(streamEndIndex==0) streamEndIndex else streamEndIndex+1)
        // Queued ads are placed at the start and then every interval+1 after it, and in-progress
        // entries continue the sequence. Example: start 3, interval 4, two queued ads and one
        // classic in progress give ads at 3 and 8, the in-progress entry moved to 13, and index
        // 13.
        var taboolaAdCurrentPosition = streamStartPosition
        try {
            val isNativeAdUnitType =
                SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitString)
            // Native units always use false, which matches the false flag that
            // setTaboolaStreamPositionAdMap stores for them.
            val isDarkMode = MiscUtilsKt.isDarkModeThemeEnabled(context) && !isNativeAdUnitType
            val tempAds = extractTaboolaAds(adUnitString, isDarkMode)
            if (tempAds.isNotEmpty()) {
                tempAds.forEach { taboolaAd ->
                    setTaboolaStreamPositionAdMap(
                        adUnitString,
                        isDarkMode,
                        taboolaAdCurrentPosition,
                        taboolaAd
                    )
                    setTaboolaStreamCurrentIndex(adUnitString, taboolaAdCurrentPosition)
                    taboolaAdCurrentPosition += streamSkipInterval + 1
                }

            }
            if (isNativeAdUnitType) {
                val nativeStreamAdInProgress =
                    getTaboolaNativeStreamAdInProgress(adUnitString)
                if (nativeStreamAdInProgress.isNotEmpty()) {
                    // This removes only this unit's queue, but the queue fetched above is still held
                    // and keeps its entries, so it can be walked while a new queue is filled.
                    taboolaNativeStreamAdInProgress.remove(adUnitString)
                    nativeStreamAdInProgress.forEach {
                        setTaboolaNativeStreamAdInProgress(
                            adUnitString,
                            taboolaAdCurrentPosition
                        )
                        taboolaAdCurrentPosition += streamSkipInterval + 1
                    }
                    // Unlike the classic branch, this stores the position after the last one
                    // assigned. One native entry placed at 13 with interval 4 leaves the index at
                    // 18.
                    setTaboolaStreamCurrentIndex(adUnitString, taboolaAdCurrentPosition)
                }
            } else {
                val classicStreamAdInProgress =
                    getTaboolaClassicStreamAdInProgress(adUnitString).toList()
                if (classicStreamAdInProgress.isNotEmpty()) {
                    taboolaClassicStreamAdInProgress[adUnitString]?.clear()
                    classicStreamAdInProgress.forEach { inProgressAd ->
                        setTaboolaClassicStreamAdInProgress(
                            adUnitString,
                            taboolaAdCurrentPosition,
                            inProgressAd.second,
                            inProgressAd.third
                        )
                        setTaboolaStreamCurrentIndex(
                            adUnitString,
                            taboolaAdCurrentPosition
                        )
                        taboolaAdCurrentPosition += streamSkipInterval + 1
                    }
                }
            }
        } catch (e: Exception) {
            val errMsg = "Exception while assigning taboolaStreamAdPositionMap value from adQueueMap $e"
            Log.e(TAG, errMsg)
        }
    }

    fun setTaboolaStreamPositionAdMap(
        adUnitString: String,
        isDarkMode: Boolean,
        adPosition: Int,
        taboolaAd: SMAd
    ) {
        val isNativeAdUnitType =
            SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitString)
        // New entries take isDarkMode, or false for native units.
        if (taboolaStreamAdPositionMap[adUnitString] == null) {
            if (isNativeAdUnitType) {
                taboolaStreamAdPositionMap[adUnitString] = Pair(false, LinkedHashMap())
            } else {
                taboolaStreamAdPositionMap[adUnitString] = Pair(isDarkMode, LinkedHashMap())
            }
        }
        // If the dark mode status changed, re-flag every ad unit with the current status
        if(taboolaStreamAdPositionMap[adUnitString]?.first != isDarkMode || isNativeAdUnitType) {
            // This re-flags every unit in the map, not just this one. A call for a native unit
            // sets every unit's flag to false.
            taboolaStreamAdPositionMap.entries.forEach{ entry ->
                val key = entry.key
                val value = entry.value
                if(isNativeAdUnitType) {
                    taboolaStreamAdPositionMap[key] = Pair(false, value.second)
                } else {
                    taboolaStreamAdPositionMap[key] = Pair(isDarkMode, value.second)
                }
            }
        }
        // put replaces any ad already placed at that position.
        taboolaStreamAdPositionMap[adUnitString]?.second?.put(adPosition, taboolaAd)
    }

    fun setTaboolaStreamRequestPosition(
        adUnitName: String,
        requestedIndex: Int,
        adQueueLimit: Int
    ) {
        // A duplicate position is ignored by the set and keeps its original order. Each call then
        // tries a refill immediately.
        streamRequestPositionMap.putIfAbsent(adUnitName, LinkedHashSet())
        streamRequestPositionMap[adUnitName]?.add(requestedIndex)
        refillTaboolaStreamAdFromRequestPosition(adUnitName, adQueueLimit)
    }

    /**
     * Returns true only when the position is free. For native units, free means it is not in the
     * native in-progress queue. For classic units, an in-progress match counts only when the head
     * entry's mode equals isDarkMode. Placed ads count when the stored flag matches, and for
     * native units whatever the flag. Example: a classic unit placed in dark mode and queried in
     * light mode at a placed position returns true.
     */
    fun taboolaStreamAdHasBeenFetched(adUnitName: String, position: Int, isDarkMode: Boolean): Boolean {
        var status = false
        val isNativeAdUnitType =
            SMAdManager.getInstance().isTaboolaNativeUnitType(adUnitName)
        if (isNativeAdUnitType) {
            taboolaNativeStreamAdInProgress.putIfAbsent(adUnitName, ConcurrentLinkedQueue())
            taboolaNativeStreamAdInProgress[adUnitName]?.forEach {
                if (it == position) {
                    status = true
                    // return@forEach skips only to the next element and does not end the loop.
                    // status stays true either way.
                    return@forEach
                }
            }
        } else {
            taboolaClassicStreamAdInProgress.putIfAbsent(adUnitName, ConcurrentLinkedQueue())
            if (taboolaClassicStreamAdInProgress.containsKey(adUnitName) &&
                taboolaClassicStreamAdInProgress[adUnitName]?.peek() != null &&
                taboolaClassicStreamAdInProgress[adUnitName]?.peek()?.second == isDarkMode &&
                taboolaClassicStreamAdInProgress[adUnitName]?.any {
                it.first == position
            } == true) {
                status = true
            }
        }
        // Creates an empty entry with the caller's mode, so a first query for a unit finds the
        // position unplaced. Like the in-progress putIfAbsent calls, this query leaves empty
        // entries behind as a side effect.
        taboolaStreamAdPositionMap.putIfAbsent(
            adUnitName,
            Pair(isDarkMode, LinkedHashMap())
        )
        if (taboolaStreamAdPositionMap.containsKey(adUnitName) &&
            taboolaStreamAdPositionMap[adUnitName] != null
            && taboolaStreamAdPositionMap[adUnitName]?.second != null
            && taboolaStreamAdPositionMap[adUnitName]?.first == isDarkMode
        ) {
            status = status || (taboolaStreamAdPositionMap[adUnitName]?.second?.containsKey(position)==true)
        } else {
            status = status || (if (isNativeAdUnitType) (taboolaStreamAdPositionMap[adUnitName]?.second?.containsKey(position)==true) else false)
        }

        // True only when the position is neither in progress nor already placed
        return !status
    }

    /**
     * notifyReadyArticleAdListeners calls this, passing the meta that the listener was queued
     * under.
     */
    interface TaboolaArticleAdFetchListener {
        fun onReadyToFetchTaboolaArticleAd(articleAdMeta: ArticleAdMeta)
    }
}
