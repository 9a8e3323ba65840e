package com.yahoo.mobile.client.android.abu.common.ad

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Stand-in for the native ad fetcher of the ads SDK: the ad server is not available here, so every
 * request is answered with no fill ([ERROR_NO_FILL]) and the ad lists stay empty.
 */
class YMadLiteFetcher(
    lifecycle: Lifecycle,
    context: Context,
    private var adUnitIds: List<String>,
    private var isCarouselEnabled: Boolean = false,
) : YahooNativeAdFetcher, DefaultLifecycleObserver {
    private val _adUnitList = MutableLiveData<List<YahooNativeAdUiData>>()
    override val adUnitList: LiveData<List<YahooNativeAdUiData>> = _adUnitList
    private val _lastFetchedAdUnitList = MutableLiveData<List<YahooNativeAdUiData>>()
    override val lastFetchedAdUnitList: LiveData<List<YahooNativeAdUiData>> = _lastFetchedAdUnitList
    private val _lastAdErrorCode = MutableLiveData<Int?>(null)
    override val lastAdErrorCode: LiveData<Int?> = _lastAdErrorCode
    private var isDestroyed = false

    init {
        lifecycle.addObserver(this)
    }

    fun updateConfig(adUnitIds: List<String>, isCarouselEnabled: Boolean) {
        this.adUnitIds = adUnitIds
        this.isCarouselEnabled = isCarouselEnabled
        clearAds()
    }

    override fun fetchAd() {
        if (isDestroyed || adUnitIds.isEmpty()) return
        _lastFetchedAdUnitList.postValue(emptyList())
        _lastAdErrorCode.postValue(ERROR_NO_FILL)
    }

    override fun clearAds() {
        _adUnitList.postValue(emptyList())
    }

    override fun checkAdsBuffer(displayed: Int) {
        if (displayed >= (_adUnitList.value?.size ?: 0)) fetchAd()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        isDestroyed = true
    }

    companion object {
        const val ERROR_NO_FILL = 204
        private var blockedLaunchAppSet: Set<String> = emptySet()

        /**
         * Ads that would launch one of these apps are not shown.
         */
        fun init(blockedLaunchAppSet: Set<String>) {
            this.blockedLaunchAppSet = blockedLaunchAppSet
        }
    }
}
