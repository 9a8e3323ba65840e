// Stand-in for the AR engine's web page overlay (com.mellabex.arsdk.__.WebViewFragment): shows the page of the
// store's OverlapFragment.Web.
package com.mellabex.arsdk.__

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

class WebViewFragment : Fragment() {
    private lateinit var serviceLocator: ServiceLocator
    var webView: WebView? = null
        private set

    val appStateStore: Store<AppState> get() = serviceLocator.get()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).also { view ->
            view.webViewClient = object : WebViewClient() {
                override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                    appStateStore.dispatch(WebNavigationChangedAction(view.canGoBack()))
                }
            }
            webView = view
            (appStateStore.state.overlapFragment as? OverlapFragment.Web)?.let { view.loadUrl(it.url) }
        }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    companion object {
        fun setServiceLocator(fragment: WebViewFragment, serviceLocator: ServiceLocator) {
            fragment.serviceLocator = serviceLocator
        }
    }
}
