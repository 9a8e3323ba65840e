/*
 * Receives the y position from AnchorScrollRunnable's script and smooth-scrolls the article there,
 * shifted by offset minus 300.
 */
package com.valsatec.article.ui.view

import android.webkit.ValueCallback

class ScrollPositionCallback(
    private val articleView: ArticleView,
    private val offset: Int
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Scroll only when the script returned a positive y position
        if (!value.isNullOrEmpty() && (value.toFloatOrNull()?.safeRoundToInt() ?: 0) > 0) {
            articleView.scrollDelegate.scrollToYCoordinate(
                value.toFloat().safeRoundToInt() + offset - 300,
                smooth = true
            )
        }
    }
}
