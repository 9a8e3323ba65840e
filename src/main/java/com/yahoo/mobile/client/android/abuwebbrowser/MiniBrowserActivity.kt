/*
 * Opens a URL in the mini browser after first checking whether it should be handled somewhere
 * else. onCreate reads the URL from the fragment's arguments and finishes early in these cases:
 * the intent or URL is missing, the XR page check opens the URL in a Chrome Tab, or
 * MiniBrowserUrlInterceptor intercepts it. The same two checks run again on every in-page
 * navigation through the client's shouldOverrideUrlLoading. The interceptor is handed three
 * callbacks: one opens an external browser, one opens a Chrome Tab, and one requests login. The
 * companion builds the launch intents and carries the allow-list flag.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.dialogfragment.AlertDialogFragment
import com.yahoo.mobile.client.android.abu.common.utils.makeToast
import com.yahoo.mobile.common.util.openUriWithChromeTab
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.MiniBrowserUrlInterceptor
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.XRPageLinkOpener
import com.yahoo.mobile.client.android.abuwebbrowser.webview.AbuWebViewClient
import com.yahoo.mobile.client.android.abuwebbrowser.webview.FullScreenWebChromeClient
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Generic mini browser for ABU.
 *
 * This [AbuSimpleWebViewActivity] leverages ABU logic for allow-list and external browser.
 */
class MiniBrowserActivity : AbuSimpleWebViewActivity(),
    SimpleWebViewFragment.WebViewClientProvider {

    /**
     * Each read of this property builds a new client. Page start shows the fragment's refresh
     * spinner and page finish hides it.
     */
    override val webViewClient: AbuWebViewClient?
        get() = object : AbuWebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {
                super.onPageStarted(view, url, favIcon)

                webViewFragment.setRefreshing(true)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The XR check runs first, and because of short-circuiting the interceptor is
                // consulted only for non-XR URLs. Returning true stops the WebView from loading
                // the URL itself.
                val intercepted = interceptXRPage(url!!) ||
                    urlInterceptor.shouldOverrideUrlLoading(url)

                return intercepted
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                webViewFragment.setRefreshing(false)
            }
        }
    override val webChromeClient: FullScreenWebChromeClient?
        get() = null

    /**
     * Assigned in onCreate only after the URL has passed the missing-URL and XR checks.
     */
    private lateinit var urlInterceptor: MiniBrowserUrlInterceptor

    private val externalUrlOpener =
        object : MiniBrowserUrlInterceptor.ExternalUrlOpener {

            // When finishIfCanNotGoBack is set and the web view has no history, the activity
            // closes after handing the URL off, rather than staying open with nothing to show.
            override fun openExternalBrowser(url: String, finishIfCanNotGoBack: Boolean) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    data = Uri.parse(url)
                }
                try {
                    startActivity(intent) // throws ActivityNotFoundException if no app can handle intent.

                    if (finishIfCanNotGoBack && !webViewFragment.canGoBack()) {
                        finish()
                    }
                } catch (e: ActivityNotFoundException) {
                    // In the closing case the error appears as a toast followed by finish.
                    // Otherwise it appears as a one-button dialog over the still-open browser.
                    if (finishIfCanNotGoBack && !webViewFragment.canGoBack()) {
                        makeToast(
                            this@MiniBrowserActivity,
                            getString(R.string.browser_msg_error_url, url),
                            Toast.LENGTH_SHORT
                        )
                        finish()
                    } else {
                        try {
                            val dialog =
                                AlertDialogFragment.getInstance(
                                    getString(
                                        R.string.browser_msg_error_url, url
                                    ), false
                                )
                            dialog.setButtonStyle(AlertDialogFragment.ButtonType.TYPE_ONE_BUTTON)
                            // Showing the dialog can throw IllegalStateException after the state
                            // has been saved. The exception is caught and printed, so no dialog
                            // appears.
                            dialog.show(supportFragmentManager, "")
                        } catch (e1: IllegalStateException) {
                            // fragment manager state not saved
                            e1.printStackTrace()
                        }
                    }
                }
            }
        }

    private val chromeTabOpener =
        object : MiniBrowserUrlInterceptor.ChromeTabOpener {

            override fun openChromeTab(url: String): Boolean {
                return this@MiniBrowserActivity.openUriWithChromeTab(url, false, null)
            }
        }

    /**
     * Sign-in is requested from AccountHelper, with this activity as the host.
     */
    private val loginOpener = MiniBrowserUrlInterceptor.LoginOpener {
        AccountHelper.getInstance().requestLogIn(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before super.onCreate, so an activity started without an intent finishes without
        // setting anything up.
        if (intent == null) {
            finish()
            return
        }

        super.onCreate(savedInstanceState)

        // webViewFragment is read only after super.onCreate has run.
        val url: String = webViewFragment.getUrlFromArguments() ?: run {
            finish()
            return
        }

        if (interceptXRPage(url)) {
            YCrashManager.leaveBreadcrumb("OpenMiniBrowser - XR: $url")
            finish()
            return
        }

        // Defaults to false, which allows every link unless the launcher set the extra.
        val openAllowListOnly = intent.getBooleanExtra(OPEN_ALLOWLIST_ONLY, false)
        urlInterceptor = MiniBrowserUrlInterceptor(
            openAllowListOnly,
            externalUrlOpener,
            chromeTabOpener,
            loginOpener
        )

        if (urlInterceptor.isIntercepted(url)) {
            YCrashManager.leaveBreadcrumb("OpenMiniBrowser - intercepted: $url")
            finish()
            return
        }

        YCrashManager.leaveBreadcrumb("OpenMiniBrowser:$url")
    }

    /**
     * Opens the given URL in a Chrome Tab if it is an XR page.
     *
     * @return True if the given URL was intercepted, false otherwise
     */
    private fun interceptXRPage(url: String): Boolean {
        // Returns true even when the Chrome Tab fails to open. A toast is shown, but the URL still
        // counts as handled, so the web view never loads it.
        return if (XRPageLinkOpener.shouldIntercept(this, url)) {
            if (!chromeTabOpener.openChromeTab(url)) {
                Toast.makeText(
                    this,
                    R.string.browser_open_ar_page_error_text,
                    Toast.LENGTH_LONG
                ).show()
            }

            true
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "MiniBrowserActivity"
        const val OPEN_ALLOWLIST_ONLY = "OPEN_ALLOWLIST_ONLY"

        /**
         * Launches the mini browser with the given URL.
         */
        @JvmOverloads
        @JvmStatic
        fun launch(context: Context, url: String, openAllowListOnly: Boolean = false) {
            val intent = getDataIntent(context, url, openAllowListOnly)
            context.startActivity(intent)
        }

        /**
         * The mini browser's intent for url, every link allowed (the newsabu screens' form).
         */
        @JvmStatic
        fun getIntent(context: Context, url: String): Intent = getDataIntent(context, url, false)

        fun getDataIntent(
            context: Context,
            url: String,
            openAllowListOnly: Boolean
        ): Intent {
            // The named title and url select the three-argument getIntent rather than the
            // two-argument one above. The title is left empty.
            val intent = getIntent(
                context,
                title = "",
                url = url,
            )

            // setClass retargets the intent so that it opens this activity.
            intent.setClass(context, MiniBrowserActivity::class.java)
            // To enable the allow-list.
            intent.putExtra(OPEN_ALLOWLIST_ONLY, openAllowListOnly)

            return intent
        }
    }
}
