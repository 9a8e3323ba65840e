package com.yahoo.mobile.client.android.abuwebbrowser

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A customized wrapper for the web view client used to control loading behavior.
 */
open class AbuWebViewClient : WebViewClient() {

    /**
     * Delegates to the String-based overload with the request's url.
     */
    final override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Final so subclasses override only the String overload, which then receives both request
        // forms.
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }
}
