/*
 * Scrolls the article web view to a vertical position that a script returns as a number, adding
 * the view's top offset and subtracting 300. Text that does not parse as a float causes no scroll.
 */
package com.valsatec.article.ui.view.sections

import android.webkit.ValueCallback
import com.valsatec.article.ui.view.safeRoundToInt

class ScrollToYCallback(private val webView: ArticleWebView) : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        value.toFloatOrNull()?.also {
            // For example, a value of 500 with a topOffset of 100 scrolls to 300.
            webView.scrollDelegate.scrollToYCoordinate(
                it.safeRoundToInt() + webView.topOffset - 300, true
            )
        }
    }
}
