package com.yahoo.mobile.client.android.abu.common.ad

import androidx.lifecycle.LiveData

/**
 * Supplies native ads to a stream. [adUnitList] holds all ads fetched so far,
 * [lastFetchedAdUnitList] the ads of the latest answer and [lastAdErrorCode] its error, if any.
 */
interface YahooNativeAdFetcher {
    val adUnitList: LiveData<List<YahooNativeAdUiData>>
    val lastFetchedAdUnitList: LiveData<List<YahooNativeAdUiData>>
    val lastAdErrorCode: LiveData<Int?>

    fun fetchAd()

    fun clearAds()

    /**
     * Tells how many ads are displayed, so more are fetched before the buffer runs out.
     */
    fun checkAdsBuffer(displayed: Int)
}
