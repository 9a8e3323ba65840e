/*
 * Tracks a WebView for analytics only after account cookie processing is finished, then runs
 * onDone on the UI thread. If processing is under way, an observer tied to lifecycleOwner waits
 * for a false value, removes itself and starts tracking. Otherwise tracking starts at once.
 */
package com.yahoo.mobile.client.android.abu.common.webview

import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager
import com.yahoo.mobile.client.share.util.UiThreadUtils

fun WebView.track(lifecycleOwner: LifecycleOwner, tag: String? = null, @MainThread onDone: () -> Unit) {

    fun trackWebView(webView: WebView, onDone: () -> Unit) {
        try {
            // finish on the UI thread once tracking is done
            OathAnalytics.trackWebView(webView) { _ ->
                UiThreadUtils.runOnUiThread { onDone() }
            }
        } catch (e: Exception) {
            // An exception from the tracker still leads to onDone, so callers are not left
            // waiting.
            UiThreadUtils.runOnUiThread { onDone() }
        }
    }

    val lifecycleObserver = OathCookieManager.getInstance().isProcessingCookiesForYAccount()
    // A null or false value counts as not processing, so tracking starts at once.
    if (lifecycleObserver.value == true) {
        lifecycleObserver.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isProcess: Boolean) {
                // True values are ignored. If the owner is destroyed before a false value arrives,
                // LiveData drops the observer and onDone never runs.
                if (!isProcess) {
                    lifecycleObserver.removeObserver(this)
                    trackWebView(this@track, onDone)
                }
            }
        })
    } else {
        trackWebView(this, onDone)
    }
}
