package com.quatador.mobile.ads.midemex.ui.component

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import midemex.collections.tap.DisplayAdResizeRunnable

/**
 * Shows the HTML markup of a display ad, sized to the ad's width and height in dp.
 */
class SMDisplayAdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    fun loadDisplayAd(markup: String, width: Int, height: Int) {
        loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null)
        post(DisplayAdResizeRunnable(this, width, height))
    }
}
