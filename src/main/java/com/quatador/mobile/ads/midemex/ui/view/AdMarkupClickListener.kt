/*
 * On a click, asks the ad view's WebView for its page HTML and hands the asynchronous result to
 * AdMarkupCallback. If there is no WebView, or an exception is thrown, a message is recorded and
 * copied at once instead.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.util.Log
import android.view.View

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.GAMAd

class AdMarkupClickListener(
    private val displayView: SMGAMDisplayAdView,
    private val gamAdView: AdManagerAdView,
    private val gamAd: GAMAd,
    private val overlayView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {

        try {

            SMGAMDisplayAdView.findWebView(gamAdView)?.let {
                it.evaluateJavascript("document.documentElement.outerHTML", AdMarkupCallback(gamAd, displayView))
            } ?: run {
                gamAd.debugInfo?.put("ad_markup", "No ad markup found")
                displayView.copyToClipboard(gamAd.debugInfo)
            }

        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error on getting ad markup: $e")
            (gamAd.debugInfo?.put("ad_markup", "Error on getting ad markup: $e"))
            displayView.copyToClipboard(gamAd.debugInfo)
        } finally {
            // Runs on every path, so the overlay is hidden when onClick returns, before any
            // asynchronous markup arrives.
            overlayView.visibility = View.GONE
        }
    }

}
