package com.yahoo.mobile.client.android.abuwebbrowser.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.CallSuper

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks

/**
 * ABU WebViewClient implementation providing the following additional capabilities:
 * - Monitoring navigation actions and reporting to [OnPageChangedListener].
 */
open class AbuWebViewClient : WebViewClient() {

    private var onPageChangedListener: OnPageChangedListener? = null

    /**
     * Delegate responsible for monitoring page changes.
     */
    interface OnPageChangedListener {

        /**
         * Notifies when a page load finished, whether it was finished successfully or there was an error occurred.
         *
         * @param webView WebView that load a resource
         * @param url resource URL
         */
        fun onPageFinished(webView: WebView?, url: String?)

        /**
         * Notifies when a page load started, since url may be redirected before page finished,
         * there might be calls to #onPageStarted for a single invocation of #loadUrl.
         * When finished #onPageFinished will be called.
         *
         * @param webView WebView that load a resource
         * @param url resource URL
         * @param icon favicon of the page
         */
        fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?)
    }

    /**
     * super is not called, so subclasses that override this must call it for the listener to be
     * notified.
     */
    @CallSuper
    override fun onPageFinished(webView: WebView?, url: String?) {
        onPageChangedListener?.onPageFinished(webView, url)
    }

    @CallSuper
    override fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?) {
        // The Embrace hook runs before the listener is notified of the page start.
        WebViewClientSwazzledHooks._preOnPageStarted(webView, url, icon)
        onPageChangedListener?.onPageStarted(webView, url, icon)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // When the request is null, this passes the string "null", not a null URL, to the String
        // overload.
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }

    /**
     * Only one listener is held. Setting a new one replaces the old, and null detaches it.
     */
    fun setOnPageChangedListener(onPageChangedListener : OnPageChangedListener?) {
        this.onPageChangedListener = onPageChangedListener
    }
}
