// Stand-in for play-services-ads (Google Mobile Ads / Ad Manager, not served): no ad server, so every load fails with "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.admanager.OnAdManagerAdViewLoadedListener
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val adListener: AdListener?) {

    /** No ad server: the listener hears "no fill" on the main thread. */
    fun loadAd(request: AdRequest) {
        val listener = adListener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad server available", "com.google.android.gms.ads", null))
        }
    }

    val isLoading: Boolean get() = false

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = this

        fun forAdManagerAdView(listener: OnAdManagerAdViewLoadedListener, vararg adSizes: AdSize): Builder = this

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        fun build(): AdLoader = AdLoader(adListener)
    }
}
