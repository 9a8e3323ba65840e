package com.yahoo.mobile.client.android.newsabu.minibrowser;

/**
 * Decides where a URL opens, using the short URL, login and allow-list patterns from
 * MiniBrowserConfigManager.
 */
public class MiniBrowserUrlInterceptor {
    private static final String TAG = "MiniBrowserUrlInterceptor";
    private final boolean isOpenAllowListOnly;
    private final ExternalUrlOpener externalUrlOpener;
    private final ChromeTabOpener chromeTabOpener;
    private final LoginOpener loginOpener;

    public interface ExternalUrlOpener {
        void openExternalBrowser(String url, boolean checkHistory);
    }

    public interface ChromeTabOpener {
        boolean openChromeTab(String url);
    }

    public interface LoginOpener {
        void openLoginPage();
    }

    public MiniBrowserUrlInterceptor(boolean allowListOnly, ExternalUrlOpener externalUrlOpener, ChromeTabOpener chromeTabOpener, LoginOpener loginOpener) {
        isOpenAllowListOnly = allowListOnly;
        this.externalUrlOpener = externalUrlOpener;
        this.chromeTabOpener = chromeTabOpener;
        this.loginOpener = loginOpener;
    }

    /**
     * check the matcher of pattern
     * @return true if the input url should be handled in this classes
     */
    public boolean isIntercepted(String url) {
        // Called once at launch. A URL matching no pattern returns true, so the caller closes the
        // screen. A login URL at launch stays in the mini browser.
        boolean isShortUrl = MiniBrowserConfigManager.getInstance().checkPattern(url,
                MiniBrowserConfigManager.PatternType.SHORT_URL);

        // open external browser if the input url is not shorten url,
        // not a login page and is not in allow list
        if (!isShortUrl &&
                !MiniBrowserConfigManager.getInstance().checkPattern(url,
                        MiniBrowserConfigManager.PatternType.LOGIN) &&
                !MiniBrowserConfigManager.getInstance().checkPattern(url,
                        MiniBrowserConfigManager.PatternType.ALLOW_LIST)) {
            // In allow-list-only mode an unmatched URL is dropped. Otherwise it opens externally
            // without the history check, since nothing is loaded yet.
            if (!isOpenAllowListOnly) {
                externalUrlOpener.openExternalBrowser(url, false);
            }

            return true;
        }

        // Short URLs go to a Chrome tab only in allow-list-only mode. Otherwise they load here.
        if (isShortUrl && isOpenAllowListOnly) {
            // open short urls in a chrome tab, falling back to the external browser
            if (!chromeTabOpener.openChromeTab(url)) {
                externalUrlOpener.openExternalBrowser(url, false);
            }

            return true;
        }

        return false;
    }

    /**
     * check the matcher of pattern
     * @return true if the input url should be handled in this classes
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // Called for navigation inside the page. Login patterns are checked first, so a login URL
        // opens the sign-in screen even if it is also allow-listed.
        if (MiniBrowserConfigManager.getInstance().checkPattern(url,
                MiniBrowserConfigManager.PatternType.LOGIN)) {
            loginOpener.openLoginPage();
            return true;
        }


        // isOpenAllowListOnly is not consulted here, so links outside the patterns always go to
        // the external browser, with the history check.
        if (!MiniBrowserConfigManager.getInstance().checkPattern(url,
                MiniBrowserConfigManager.PatternType.ALLOW_LIST) &&
                !MiniBrowserConfigManager.getInstance().checkPattern(url,
                        MiniBrowserConfigManager.PatternType.SHORT_URL)) {
            externalUrlOpener.openExternalBrowser(url, true);
            return true;
        }

        // False lets the web view load the URL itself.
        return false;
    }
}
