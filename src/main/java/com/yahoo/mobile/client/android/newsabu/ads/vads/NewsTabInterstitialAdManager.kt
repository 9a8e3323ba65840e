package com.yahoo.mobile.client.android.newsabu.ads.vads

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * Interstitial ad of the news tab. Interstitial ads are not part of this build, so a request
 * shows no ad; the manager only keeps its fragment until cleared.
 */
class NewsTabInterstitialAdManager(fragment: Fragment) {

    private var fragmentRef: WeakReference<Fragment>? = WeakReference(fragment)

    /**
     * Asks for an interstitial while the fragment is attached. No ad is served, so nothing shows.
     */
    fun requestAd() {
        val fragment = fragmentRef?.get() ?: return
        if (!fragment.isAdded) return
    }

    /**
     * Drops the fragment; later requests do nothing until a new manager is made.
     */
    fun clear() {
        fragmentRef = null
    }
}
