package com.yahoo.mobile.client.android.abuwebbrowser.interceptors

/**
 * Interceptor to analyze URLs to determine what to do with them
 */
class MiniBrowserUrlInterceptor
constructor(
    private val isOpenAllowListOnly: Boolean,
    private val externalUrlOpener: ExternalUrlOpener,
    private val chromeTabOpener: ChromeTabOpener,
    private val loginOpener: LoginOpener,
) {

    companion object {
        private const val TAG = "MiniBrowserUrlInterceptor"
    }

    /**
     * Determines if a URL should be intercepted
     * @param url The URL to be tested for interception
     * @return true if the given URL was intercepted
     */
    fun isIntercepted(url: String): Boolean {
        // A short URL is reported as intercepted only in allow-list-only mode. Otherwise it falls
        // through to false, the same as login and allow-list URLs, and the WebView loads it.
        val isShortUrl = MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.SHORT_URL)
        // True only when the URL matches none of the short URL, login or allow-list patterns.
        val isNotShouldHandledUrl =
            !isShortUrl &&
                !MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.LOGIN) &&
                !MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.ALLOW_LIST)
        // Such a URL always returns true. In allow-list-only mode it is not opened anywhere, so it
        // is simply dropped.
        return if (isNotShouldHandledUrl) {
            if (!isOpenAllowListOnly) externalUrlOpener.openExternalBrowser(url, false)
            true
        } else {
            if (isShortUrl && isOpenAllowListOnly) {
                // If the Chrome Tab cannot be opened, the URL goes to the external browser
                // instead.
                if (!chromeTabOpener.openChromeTab(url))
                    externalUrlOpener.openExternalBrowser(url, false)
                return true
            }
            false
        }
    }

    /**
     * Determines if a URL should be opened in the WebView, Chrome Tab, external browser, or handled in some other way
     * @param url The URL to be tested
     * @return true if the url was opened or handled using a different technique
     */
    fun shouldOverrideUrlLoading(url: String): Boolean {
        // Order matters here. Login is checked first, so a URL that matches both the login and
        // allow-list patterns opens the login page instead of loading.
        return when {
            MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.LOGIN) -> {
                loginOpener.openLoginPage()
                true
            }
            MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.ALLOW_LIST) ||
                MiniBrowserConfigManager.checkPattern(url, MiniBrowserConfigManager.PatternType.SHORT_URL) -> false
            else -> {
                // Passing true lets the opener finish the WebView when it has no history to go
                // back to.
                externalUrlOpener.openExternalBrowser(url, true)
                true
            }
        }
    }

    /**
     * Interface that opens a URL in an external browser
     */
    fun interface ExternalUrlOpener {
        /**
         * @param url The URL to be opened
         * @param finishIfCanNotGoBack true if the current WebView or MiniBrowser should be finished
         *                             after it has loaded a blank page. Used when switching to an external browser so that
         *                             the user will eventually arrive back at their previous activity
         */
        fun openExternalBrowser(url: String, finishIfCanNotGoBack: Boolean)
    }

    /**
     * Interface that opens a URL in a Chrome Tab
     */
    fun interface ChromeTabOpener {

        /**
         * @param url The URL to be opened
         * @return true if the URL was successfully opened in a Chrome Tab
         */
        fun openChromeTab(url: String): Boolean
    }

    /**
     * Interface that opens a Login page
     */
    fun interface LoginOpener {
        fun openLoginPage()
    }
}
