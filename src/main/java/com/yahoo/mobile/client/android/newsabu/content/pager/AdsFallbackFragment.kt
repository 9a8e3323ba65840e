/*
 * Shows a fixed page in a web view and sends every link tapped there to the mini browser instead
 * of loading it in place. WVClient wraps the client from the base fragment, forwards page start
 * and finish to it, and handles navigation itself.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebView

import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.abuwebbrowser.SimpleWebViewFragment
import com.yahoo.mobile.client.android.abuwebbrowser.webview.AbuWebViewClient

class AdsFallbackFragment : SimpleWebViewFragment() {

    override fun provideWebViewClient(): AbuWebViewClient {
        return WVClient(super.provideWebViewClient())
    }

    /**
     * Wraps the parent's client so its page start and finish handling still runs, while URL
     * loading is taken over here.
     */
    class WVClient(private val client: AbuWebViewClient): AbuWebViewClient() {

        /**
         * Forwards to the wrapped client instead of super, hence the lint suppression.
         */
        @SuppressLint("MissingSuperCall")
        override fun onPageFinished(view: WebView?, url: String?) {
            client.onPageFinished(view, url)
        }

        @SuppressLint("MissingSuperCall")
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            client.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true, even for null input, means this web view never loads the link
            // itself.
            if (view == null || url == null) {
                return true
            }
            val context = view.context
            // Open every navigation in the in-app mini browser instead of this web view
            MiniBrowserActivity.launch(context, url, false)
            return true
        }
    }

    companion object {
        fun getInstance(): AdsFallbackFragment = AdsFallbackFragment().apply {
            arguments = createArgs(
                CHANNEL_URL
            )
        }

        private const val CHANNEL_URL = "https://news.example/appdownload"
    }
}
