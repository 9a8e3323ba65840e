/*
 * Finds an element by id inside the article webview and turns its page-relative top into a y
 * position multiplied by scale. It hands the script's result to ScrollPositionCallback, which
 * scrolls the native scroll view to that position, adjusted by offset.
 */
package com.valsatec.article.ui.view

import org.json.JSONObject

class AnchorScrollRunnable(
    private val anchorUuid: String,
    private val scale: Float?,
    private val articleView: ArticleView,
    private val offset: Int
) : Runnable {
    override fun run() {
        // JSONObject.quote writes the id as a quoted, escaped JavaScript string literal. A
        // throwing lookup returns null and a missing element returns 0, and the callback scrolls
        // on neither. A null scale is written into the script as null, which JavaScript multiplies
        // as 0, so the result is 0.
        val javascript = """
                        (function() {
                            var link = null;
                            try {
                                link = document.getElementById(${JSONObject.quote(anchorUuid)});
                            } catch (error) {
                                return null;
                            }
                            if (link) {
                                var rect = link.getBoundingClientRect();
                                var yPosition = (rect.top + window.pageYOffset) * $scale;
                                return yPosition;
                            }
                            return 0;
                        })();
                        """.trimIndent()
        // When webView or its articleWebView is null, nothing is evaluated and no scroll happens.
        articleView.webView?.articleWebView?.evaluateJavascript(
            javascript,
            ScrollPositionCallback(articleView, offset)
        )
    }
}
