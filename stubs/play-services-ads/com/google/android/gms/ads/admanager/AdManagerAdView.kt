// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView (play-services-ads Ad Manager banner view; not served): an empty view; a load always ends in "no fill".
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

open class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null

    var adListener: AdListener? = null

    /** The first of the sizes set; null until sizes are set. */
    var adSize: AdSize? = null
        private set

    var adSizes: Array<out AdSize> = emptyArray()
        private set

    /** Null: no ad response was ever received. */
    val responseInfo: ResponseInfo? get() = null

    fun setAdSizes(vararg sizes: AdSize) {
        adSizes = sizes
        adSize = sizes.firstOrNull()
    }

    fun loadAd(request: AdManagerAdRequest) {
        val listener = adListener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad server available", "com.google.android.gms.ads", null))
        }
    }

    fun destroy() {
        adListener = null
    }
}
