/*
 * Provides a YahooNativeAdFetcher whose fetch, clear and buffer calls do nothing, so adUnitList
 * and lastFetchedAdUnitList are never given a value and lastAdErrorCode stays null.
 */
package com.yahoo.mobile.client.android.abu.common.ad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class EmptyYMadFetcher: YahooNativeAdFetcher {

    override val adUnitList: LiveData<List<YahooNativeAdUiData>>
        get() = _adUnitList
    private val _adUnitList = MutableLiveData<List<YahooNativeAdUiData>>()

    override val lastFetchedAdUnitList: LiveData<List<YahooNativeAdUiData>>
        get() = _lastFetchedAdUnitList
    private val _lastFetchedAdUnitList = MutableLiveData<List<YahooNativeAdUiData>>()

    override val lastAdErrorCode: LiveData<Int?>
        get() = _lastAdErrorCode
    private val _lastAdErrorCode = MutableLiveData<Int?>(null)

    override fun fetchAd() {
    }

    override fun clearAds() {
    }

    override fun checkAdsBuffer(displayed: Int) {
    }
}
