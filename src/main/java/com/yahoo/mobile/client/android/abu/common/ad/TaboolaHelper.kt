/*
 * Keeps one Taboola stream ad manager per wrapped ad unit name, creating it on first request in
 * getManager. Before creating it, getManager registers that name's ad unit config with
 * SMAdManager. Each manager wraps a StreamAdPlacementManager whose fetcher callback feeds two
 * shared maps: the initial-fetch flag and per-position one-shot request callbacks. refreshAds
 * clears the flag until the next initial fetch arrives. While ConfigCenter.isTaboolaAdsEnable is
 * false, no config is registered and getManager returns null.
 */
package com.yahoo.mobile.client.android.abu.common.ad

import android.view.ViewGroup

import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.manager.StreamAdPlacementManager
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig.TaboolaAdUnit
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.logging.Log

import java.util.concurrent.ConcurrentHashMap

/**
 * Used as the queue limit both in the SMAdManager config and in each StreamAdPlacementManager.
 */
private const val TABOOLA_AD_QUEUE_LIMIT = 5

/**
 * Handed to each StreamAdPlacementManager as its skip interval.
 */
private const val TABOOLA_AD_SKIP_INTERVAL = 3

object TaboolaHelper {
    private const val TAG = "TaboolaHelper"

    /**
     * Keyed by getWrapAdUnitName. Entries are only added, in getManager, so a key keeps its first
     * manager for the life of this object.
     */
    private val adUnitManagerMap: HashMap<String, TaboolaStreamAdManager> = HashMap()
    /**
     * Set to true by onInitialFetched and to false by refreshAds. isInitialFetched treats a
     * missing key as false.
     */
    private val adUnitManagerInitialedMap: HashMap<String, Boolean> = HashMap()

    /**
     * Registers a display-card Taboola classic stream config under the wrapped name, using the
     * unit's pageType and mode.
     */
    fun setupManager(taboolaAdUnit: TaboolaAdUnit, tabIndex: Int? = null) {
        if (!ConfigCenter.isTaboolaAdsEnable) return

        val wrapAdUnitName = TaboolaHelper.getWrapAdUnitName(taboolaAdUnit, tabIndex)
        val smAdManager = SMAdManager.getInstance()
        val contentAdUnitConfig = SMAdUnitConfig(
            SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM,
            "mix",
            taboolaAdUnit.pageType,
            taboolaAdUnit.mode
        )
        contentAdUnitConfig.addAdunit(
            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
        )
        smAdManager.updateAdUnitConfig(
            wrapAdUnitName,
            contentAdUnitConfig,
            TABOOLA_AD_QUEUE_LIMIT
        )
    }

    /**
     * Appends the tab index and a trailing dash to the placement, so tabIndex 2 gives placement +
     * "2-". A null tabIndex gives the bare placement, so tabbed and untabbed units get separate
     * managers.
     */
    fun getWrapAdUnitName(taboolaAdUnit: TaboolaAdUnit, tabIndex: Int? = null): String {
        val adUnitName = StringBuilder("${taboolaAdUnit.placement}")
        tabIndex?.let {
            adUnitName.append("${it}")
            adUnitName.append("-")
        }
        return adUnitName.toString()
    }

    /**
     * startIndex takes effect only when a manager is first created. Later calls for the same key
     * return the cached manager, whatever startIndex they pass.
     */
    fun getManager(
        taboolaAdUnit: TaboolaAdUnit,
        tabIndex: Int? = null,
        startIndex: Int
    ): TaboolaStreamAdManager? {
        if (!ConfigCenter.isTaboolaAdsEnable) return null
        val wrapAdUnitName = getWrapAdUnitName(taboolaAdUnit = taboolaAdUnit, tabIndex)
        var taboolaStreamAdManager = adUnitManagerMap[wrapAdUnitName]
        if (taboolaStreamAdManager == null) {
            // Registers the config under the same wrapped name the new manager passes to
            // StreamAdPlacementManager.
            setupManager(taboolaAdUnit = taboolaAdUnit, tabIndex)
            Log.d(
                TAG,
                "Initial StreamAdPlacementManager: adUnit =$taboolaAdUnit, tabIndex=$tabIndex, startIndex=$startIndex"
            )
            taboolaStreamAdManager =
                TaboolaStreamAdManagerImpl(
                    taboolaAdUnit = taboolaAdUnit, adQueueLimit = TABOOLA_AD_QUEUE_LIMIT,
                    tabIndex, taboolaStreamStartIndex = startIndex,
                    taboolaAdSkipInterval = TABOOLA_AD_SKIP_INTERVAL
                )
            adUnitManagerMap[wrapAdUnitName] = taboolaStreamAdManager
        }

        return taboolaStreamAdManager
    }

    interface TaboolaStreamAdManager {
        fun refreshAds()
        fun bindAdForPosition(viewGroup: ViewGroup, position: Int)
        fun getTaboolaStreamAdForPosition(position: Int): Boolean
        fun isInitialFetched(): Boolean
        fun setTaboolaStreamAdCallback(position: Int, callback: TaboolaStreamAdRequestCallback)
    }

    /**
     * adUnitName defaults to the same wrapped name getManager uses as the map key.
     * isInitialFetched and refreshAds rely on that match.
     */
    class TaboolaStreamAdManagerImpl(
        taboolaAdUnit: TaboolaAdUnit,
        adQueueLimit: Int,
        tabIndex: Int? = null,
        taboolaStreamStartIndex: Int,
        taboolaAdSkipInterval: Int,
        private val adUnitName: String = getWrapAdUnitName(taboolaAdUnit, tabIndex)
    ) : TaboolaStreamAdManager {


        /**
         * Holds at most one pending callback per position. An entry is removed once its fetch
         * arrives.
         */
        private var adRequestCallback = ConcurrentHashMap<Int, TaboolaStreamAdRequestCallback>()

        val streamAdPlacementManager =
            StreamAdPlacementManager(
                ContextRegistry.getApplicationContext(),
                0,
                0,
                0,
                adUnitName,
                adQueueLimit,
                null,
                object : StreamAdPlacementManager.StreamTaboolaAdFetcherCallback {
                    override fun onAdFetchError(adUnitName: String) {
                        Log.d(TAG, "onAdFetchError: $adUnitName")
                    }

                    // Calls the callback for this position once, then drops it. Fetches for
                    // positions with no registered callback are only logged.
                    override fun onFetched(adUnitName: String, position: Int) {
                        if (adRequestCallback.containsKey(position)) {
                            adRequestCallback[position]?.onTaboolaStreamAdFetched(position)
                            adRequestCallback.remove(position)
                        }
                        Log.d(TAG, "onFetched: $adUnitName, $position")
                    }

                    override fun onInitialFetched(adUnitName: String) {
                        // Uses the manager's own adUnitName rather than the parameter, so the flag
                        // lands under the key isInitialFetched reads.
                        adUnitManagerInitialedMap[this@TaboolaStreamAdManagerImpl.adUnitName] = true
                        Log.d(TAG, "onInitialFetched: $adUnitName")
                    }
                },
                taboolaStreamStartIndex,
                taboolaAdSkipInterval,
            )

        /**
         * Clears the initial-fetch flag before refreshing, so isInitialFetched reports false until
         * onInitialFetched fires again.
         */
        override fun refreshAds() {
            // reset initial fetch status
            adUnitManagerInitialedMap[adUnitName] = false
            streamAdPlacementManager.refreshStreamAds()

        }

        override fun bindAdForPosition(viewGroup: ViewGroup, position: Int) {
            Log.d(TAG, "bindAdForPosition: position=$position")
            streamAdPlacementManager.bindNextAvailableAd(
                viewGroup,
                position,
                null,
                null,
            )
        }

        /**
         * Returns true when the placement manager holds a Taboola ad for this unit and position.
         */
        override fun getTaboolaStreamAdForPosition(position: Int): Boolean {
            return streamAdPlacementManager.getTaboolaAdForPosition(
                adUnitName,
                position
            ) != null
        }

        override fun isInitialFetched(): Boolean {
            return adUnitManagerInitialedMap.getOrDefault(adUnitName, false)
        }

        override fun setTaboolaStreamAdCallback(
            position: Int,
            callback: TaboolaStreamAdRequestCallback
        ) {
            // If a callback is already waiting for this position, the earlier one is kept and this
            // one is ignored.
            adRequestCallback.putIfAbsent(position, callback)
        }
    }

    fun interface TaboolaStreamAdRequestCallback {
        fun onTaboolaStreamAdFetched(position: Int)
    }
}
