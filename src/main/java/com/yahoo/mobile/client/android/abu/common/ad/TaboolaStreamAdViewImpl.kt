package com.yahoo.mobile.client.android.abu.common.ad

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper.TaboolaStreamAdManager
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper.TaboolaStreamAdRequestCallback

/**
 * A reusable implementation of TaboolaStreamAdView
 * Use this class by delegation in any UI component that needs taboola ad support
 *
 * @param itemView The view that will contain the ad (usually implements ViewGroup)
 * @param taboolaStreamAdProvider Provider that supplies the TaboolaStreamAdManager
 */
class TaboolaStreamAdViewImpl<T>(
    private val itemView: View,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider?
) : TaboolaStreamAdView<T> {

    /**
     * Resolved again on every access. The first access for a given name may create and register
     * the manager.
     */
    private val streamAdManager: TaboolaStreamAdManager?
        get() = taboolaStreamAdProvider?.taboolaStreamAdManager()?.invoke()

    override fun bindView(item: T, position: Int, onAdFetched: (position: Int) -> Unit) {
        // An itemView that is not a ViewGroup gets no ad and no callback.
        val viewGroup = itemView as? ViewGroup ?: return
        // Clears any ad a recycled view still shows, so the view stays empty while the fetch is
        // pending.
        viewGroup.removeAllViews()
        if (taboolaStreamAdAvailable(position)) {
            streamAdManager?.bindAdForPosition(viewGroup, position)
        } else {
            // No ad is ready yet, so onAdFetched is expected to trigger a rebind. Only the first
            // callback per position is kept.
            addTaboolaRequestCallback(
                position = position,
                callback = object : TaboolaStreamAdRequestCallback {
                    override fun onTaboolaStreamAdFetched(position: Int) {
                        onAdFetched(position)
                    }
                }
            )
        }
    }

    override fun addTaboolaRequestCallback(
        position: Int,
        callback: TaboolaStreamAdRequestCallback
    ) {
        streamAdManager?.setTaboolaStreamAdCallback(position, callback)
    }

    override fun taboolaStreamAdAvailable(position: Int): Boolean {
        return streamAdManager?.getTaboolaStreamAdForPosition(position) ?: false
    }
}
