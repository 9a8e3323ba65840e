/*
 * Hosts an AbuWebView inside a swipe-to-refresh layout, passes lifecycle, back, scroll and refresh
 * calls on to it, and leaves page loading and refresh handling to subclasses. onCreateView builds
 * the web view with the subclass's web and chrome clients and returns the refresh container as the
 * fragment's view. onViewCreated then runs the tracking-cookie step before calling onWebViewReady,
 * and starts watching account changes. Each account change prepares cookies again and reloads the
 * current page. onDestroyView destroys the web view and clears the reference, so every accessor
 * uses null-safe calls.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.webview.track
import com.yahoo.mobile.client.android.abuwebbrowser.webview.AbuWebView
import com.yahoo.mobile.client.android.abuwebbrowser.webview.AbuWebViewClient

abstract class AbuWebViewFragment : Fragment() {

    companion object {
        private const val TAG = "AbuWebViewFragment"
    }

    /**
     * Null before onCreateView and again after onDestroyView, so callers must allow for null.
     */
    var webView: AbuWebView? = null
    var swipeContainer: ABUSwipeRefreshLayout? = null
    /**
     * Kept so that later listener changes reach the client built in createAndInitViews.
     */
    private var webViewClient: AbuWebViewClient? = null
    /**
     * Stored so that a listener set before the views exist is attached when the client is created.
     */
    private var onPageChangedListener: AbuWebViewClient.OnPageChangedListener? = null

    /**
     * Observed with viewLifecycleOwner, so it only runs while the view exists. A page with no URL
     * yet is skipped. Otherwise cookies are prepared first, and the reload is skipped if the
     * fragment has been detached in the meantime.
     */
    private val accountObserver = Observer<IAccount?> { account ->
        // Reload the loaded url after the account changes
        if (webView?.url == null) {
            return@Observer
        }
        prepareWebTrackingCookies {
            if (!isDetached) {
                webView?.reload()
            }
        }
    }

    abstract fun onWebViewReady()
    abstract fun provideWebViewClient(): AbuWebViewClient
    abstract fun provideWebChromeClient(): WebChromeClient?
    abstract fun onRefresh()

    fun getCurrentUrl(): String? = webView?.url

    /**
     * Returns true when the press was used to step back in web history. Returns false when there
     * is no web view or no history, so the caller can handle back itself.
     */
    open fun handleOnBackPressed(): Boolean {
        return webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                true
            } else false
        } ?: false
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        createAndInitViews()

        // The refresh container is the root view and the web view is its only child.
        return swipeContainer
    }

    private fun createAndInitViews() {
        val context = requireContext()
        webView = AbuWebView(context).apply {
            layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                behavior = AppBarLayout.ScrollingViewBehavior()
            }

            // The qualifier is needed because, inside apply on the WebView, a bare webViewClient
            // resolves to the WebView's own property rather than this fragment's field.
            this@AbuWebViewFragment.webViewClient = provideWebViewClient().also {
                it.setOnPageChangedListener(onPageChangedListener)
                setWebViewClient(it)
            }
            setWebChromeClient(provideWebChromeClient())
        }

        // The web view is added only if it was created. Pull-to-refresh calls the subclass's
        // onRefresh, and the spinner stays visible until setRefreshing(false) or stopRefreshing is
        // called.
        swipeContainer = ABUSwipeRefreshLayout(context).apply {
            webView?.let { webView ->
                addView(webView)
                setOnRefreshListener { onRefresh() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subclass's first load therefore happens only after the tracking step calls back.
        prepareWebTrackingCookies {
            onWebViewReady()
        }

        AccountHelper.getInstance().accountLiveData.observe(viewLifecycleOwner, accountObserver)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, calls such as loadUrl or scrollToTop do nothing until a new view is created.
        webView?.destroy()
        webView = null
    }

    /**
     * Updates the stored listener for future clients as well as the current one.
     */
    fun setOnPageChangedListener(listener: AbuWebViewClient.OnPageChangedListener?) {
        onPageChangedListener = listener
        webViewClient?.setOnPageChangedListener(listener)
    }

    /**
     * [onCanGoBackChanged] gets whether the page can go back each time a page starts or finishes.
     */
    fun setOnPageChangedListener(onCanGoBackChanged: (canGoBack: Boolean) -> Unit) =
        setOnPageChangedListener(object : AbuWebViewClient.OnPageChangedListener {
            // Both callbacks report the same value; a null web view counts as unable to go back.
            override fun onPageFinished(webView: WebView?, url: String?) =
                onCanGoBackChanged(webView?.canGoBack() == true)

            override fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?) =
                onCanGoBackChanged(webView?.canGoBack() == true)
        })

    fun setRefreshing(isRefreshing: Boolean) {
        swipeContainer?.isRefreshing = isRefreshing
    }

    fun stopRefreshing() = setRefreshing(false)

    fun scrollToTop() {
        webView?.scrollTo(0, 0)
    }

    /**
     * When webView is null the safe call skips track, so onDone never runs.
     */
    private fun prepareWebTrackingCookies(@MainThread onDone: () -> Unit) {
        webView?.track(this, TAG) {
            onDone()
        }
    }
}
