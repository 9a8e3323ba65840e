package com.quatador.mobile.ads.midemex.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.PlayableMomentsAd
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.quatador.mobile.platform.phoenix.core.DispatchingClickListener

/**
 * Builds the card of a playable-moments ad: a web view with the ad's playable page, under a click
 * layer. A tap on the layer counts as an ad click and starts game mode, in which the layer goes
 * away and the page takes the touches.
 */
class PlayableMomentsAdHelper(
    private val placement: SMAdPlacement,
    private val context: Context?,
    private val ad: SMAd?
) {
    private var cardView: View? = null

    /** Inflates the card into the placement and returns the placement (the card's root). */
    @SuppressLint("SetJavaScriptEnabled")
    fun initPlayableMomentsAd(): View {
        val view = View.inflate(context ?: placement.context, R.layout.playable_moments_ad_card, placement)
        cardView = view
        val url = (ad as? PlayableMomentsAd)?.playableMomentsUrl
        view.findViewById<WebView>(R.id.playable_moments_webview)?.let { webView ->
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url!!)
            }
        }
        // Any type above 4 of the shared listener is the playable-moments tap.
        view.findViewById<View>(R.id.playable_moments_webview_click)?.setOnClickListener(DispatchingClickListener(this, 5))
        return view
    }

    /** The tap counts as an ad click: click beacon and tap telemetry. */
    fun doClickAndMetrics() {
        placement.notifyAdClicked()
    }

    /** The click layer goes away and the game-mode container shows, so the page takes the touches. */
    fun startGameMode() {
        val view = cardView ?: return
        view.findViewById<View>(R.id.playable_moments_webview_click)?.visibility = View.GONE
        view.findViewById<View>(R.id.playable_moments_game_mode_container)?.visibility = View.VISIBLE
    }
}
