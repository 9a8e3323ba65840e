package com.quatador.mobile.ads.midemex.fetcher

import com.quatador.mobile.ads.midemex.models.SMAd

/**
 * Told the outcome of a GAM load the app controls itself (SMAdFetcherOptions.enableGAMAdLoader):
 * the loaded ad, or the GAM error type's ordinal and a message.
 */
interface GAMAdLoadListener {
    fun onGAMAdLoaded(smAd: SMAd)

    fun onGAMAdError(errorCode: Int, errorMessage: String)
}
