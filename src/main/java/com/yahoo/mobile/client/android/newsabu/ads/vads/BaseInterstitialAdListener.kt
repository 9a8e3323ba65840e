package com.yahoo.mobile.client.android.newsabu.ads.vads

import com.verizon.ads.interstitialplacement.InterstitialAd

/**
 * Interstitial ad events: only the close is handed on, to onClosed.
 */
class BaseInterstitialAdListener(private val onClosed: () -> Unit) : InterstitialAd.InterstitialAdListener {
    override fun onClosed(interstitialAd: InterstitialAd) {
        onClosed()
    }
}
