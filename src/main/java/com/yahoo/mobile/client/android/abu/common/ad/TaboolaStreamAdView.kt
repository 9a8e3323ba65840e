package com.yahoo.mobile.client.android.abu.common.ad

import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper.TaboolaStreamAdRequestCallback

/**
 * A stream row that shows the Taboola ad for its position, or asks to be rebound once the ad for
 * that position has been fetched.
 */
interface TaboolaStreamAdView<T> {
    fun bindView(item: T, position: Int, onAdFetched: (position: Int) -> Unit)

    fun addTaboolaRequestCallback(position: Int, callback: TaboolaStreamAdRequestCallback)

    fun taboolaStreamAdAvailable(position: Int): Boolean
}
