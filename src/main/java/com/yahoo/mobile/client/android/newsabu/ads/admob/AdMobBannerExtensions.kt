package com.yahoo.mobile.client.android.newsabu.ads.admob

import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdView

/**
 * Loads an inline adaptive banner of [adWidth] into this view for [adUnitId]. AdMob is not part
 * of this build and serves no ad, so the load ends in [onAdFailedToLoad], unless [lifecycle] is
 * already destroyed, in which case no callback runs.
 */
fun AdView.loadInlineAdaptiveBanner(
    adUnitId: String,
    lifecycle: Lifecycle,
    adWidth: Int,
    onAdLoaded: () -> Unit,
    onAdFailedToLoad: () -> Unit,
    onAdOpened: () -> Unit,
) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    onAdFailedToLoad()
}
