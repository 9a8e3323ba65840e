package com.quatador.mobile.ads.midemex.adsServiceAdapter

import com.quatador.mobile.ads.midemex.models.Ad

/**
 * A loader of one ad service (GAM, Taboola). loadAd starts a load and returns the ad it already
 * holds, if any; the loader reports the outcome to its listener through doAdLoadedCallback or
 * doAdErrorCallback.
 */
interface AdsServiceAdapter {
    fun loadAd(): Ad?

    fun doAdLoadedCallback()

    fun doAdErrorCallback(errorType: AdsServiceErrorType, message: String)

    /** The error kinds of an ad service; each service has its own enum. */
    interface AdsServiceErrorType

    interface AdsServiceEventListener {
        fun onAdLoaded(ad: Ad)

        fun onAdError(errorType: AdsServiceErrorType, message: String)
    }

    /** Taboola stream loads also report ads by stream position and the first fetch of a unit. */
    interface TaboolaAdsServiceEventListener : AdsServiceEventListener {
        fun onAdLoadedForPosition(position: Int, ad: Ad)

        fun onInitialAdFetched(adUnitString: String, sessionId: String?)
    }

    interface AdsServiceLoaderBuilder {
        fun build(): AdsServiceAdapter
    }
}
