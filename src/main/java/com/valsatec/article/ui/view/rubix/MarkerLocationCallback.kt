/*
 * Handles the string result of a JavaScript evaluation that reports a marker's position, parsing
 * it and asking the web view to reposition the matching module.
 */
package com.valsatec.article.ui.view.rubix

import android.util.Log
import android.webkit.ValueCallback
import org.json.JSONObject

class MarkerLocationCallback(
    private val webView: ArticleWebViewWithFloatingModules,
    private val moduleElementId: String
) : ValueCallback<String> {
    override fun onReceiveValue(result: String?) {
        if (result.isNullOrBlank()) return

        if (result?.length ?: 0 > 0) {
            try {
                val json = JSONObject(result ?: "")
                val top = json.optInt("top")
                val left = json.optInt("left")
                val windowWidth = json.optInt("windowWidth")
                val windowHeight = json.optInt("windowHeight")
                // Missing or zero window sizes are skipped; the call passes left before top and
                // puts height last.
                if (windowWidth > 0 && windowHeight > 0) {
                    webView.debouncePositionViewModule(left, top, windowWidth, moduleElementId, windowHeight)
                }
            } catch (t: Throwable) {
                // Parse failures are only logged, so no reposition happens.
                Log.e("ArticleWebViewWithFloatingModules", "Rubix- exception in doGetHtmlMarkerLocation(), $t")
            }
        }
    }
}
