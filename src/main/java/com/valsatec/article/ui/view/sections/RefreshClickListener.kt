/*
 * Refreshes the article web view on click by launching refreshContent on the IO dispatcher within
 * the web view's own coroutine scope.
 */
package com.valsatec.article.ui.view.sections

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshClickListener(private val webView: ArticleWebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        webView.launch(Dispatchers.IO) {
            webView.refreshContent()
        }
    }
}
