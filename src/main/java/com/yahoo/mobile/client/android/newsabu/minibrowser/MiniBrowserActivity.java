/*
 * Shows a url from the launching intent in an in-app web view, after first deciding whether the
 * url should open somewhere else. onCreate checks the XR link opener, then builds a
 * MiniBrowserUrlInterceptor whose callbacks point back to this activity: external browser, custom
 * tab and sign-in. If either check takes the url, the activity finishes; otherwise it copies
 * account cookies into the WebView cookie store and schedules a reload. The same two checks run
 * again in shouldOverrideUrlLoading for every navigation, and login or logout events reload the
 * page after a short delay. Optional intent extras choose the start and finish transitions and can
 * hide the share button.
 */
package com.yahoo.mobile.client.android.newsabu.minibrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.mobile.client.android.abuwebbrowser.AbuSimpleWebViewActivity;
import com.yahoo.mobile.client.android.abuwebbrowser.AbuWebViewClient;
import com.yahoo.mobile.client.android.abuwebbrowser.SimpleWebViewFragment;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.fragment.AlertDialogFragment;
import com.yahoo.mobile.client.android.newsabu.video.FullScreenWebChromeClient;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.common.util.ChrometabUtilKt;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.XRPageLinkOpener;

import org.jetbrains.annotations.Nullable;

public class MiniBrowserActivity extends AbuSimpleWebViewActivity implements HomerunAccountManager.AccountStateListener, SimpleWebViewFragment.WebViewClientProvider {
    private static final String TAG = "MiniBrowserActivity";
    public static final String USE_START_ANIMATION = "USE_START_ANIMATION";
    public static final String USE_FINISH_ANIMATION = "USE_FINISH_ANIMATION";
    public static final String START_ENTER_ANIMATION_ID = "START_ENTER_ANIMATION_ID";
    public static final String START_EXIT_ANIMATION_ID = "START_EXIT_ANIMATION_ID";
    public static final String FINISH_ENTER_ANIMATION_ID = "FINISH_ENTER_ANIMATION_ID";
    public static final String FINISH_EXIT_ANIMATION_ID = "FINISH_EXIT_ANIMATION_ID";
    public static final String DISABLE_SHARING = "Disable_Sharing";
    public static final String OPEN_ALLOWLIST_ONLY = "OPEN_ALLOWLIST_ONLY";
    /**
     * Runs the delayed reloads. onDestroy removes its pending callbacks so no reload runs after
     * the activity is gone.
     */
    private Handler handler = new Handler();
    /**
     * Built in onCreate only once the first url has passed the XR check; the web view client then
     * uses it for each navigation.
     */
    private MiniBrowserUrlInterceptor urlInterceptor;

    /**
     * Passes the url as both url arguments to the base factory and points the intent at this
     * class. OPEN_ALLOWLIST_ONLY is false, so a url that matches no configured list is sent to the
     * external browser instead of being dropped.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = AbuSimpleWebViewActivity.getIntent(context, url, url, null, true, true);
        intent.setClass(context, MiniBrowserActivity.class);
        intent.putExtra(OPEN_ALLOWLIST_ONLY, false);
        return intent;
    }

    /**
     * @return true if the input url is handled by yahoo xr
     */
    private boolean interceptXRPage(String url) {
        // Returns true whenever the opener claims the url, even if the custom tab fails to open;
        // in that case only a toast is shown, and the caller still treats the url as handled.
        if (XRPageLinkOpener.INSTANCE.shouldIntercept(this, url)) {
            if (!openChromeTab(url)) {
                Toast.makeText(this, R.string.open_ar_page_error_text, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return false;
    }

    /**
     * A false result means no tab opened; interceptXRPage shows a toast, and the interceptor falls
     * back to the external browser.
     */
    private boolean openChromeTab(String url) {
        return ChrometabUtilKt.openUriWithChromeTab(this, url, false, null);
    }

    private void openLoginPage() {
        HomerunAccountManager.getInstance().openSignInScreen();
    }

    /**
     * checkHistory is true for navigations made inside the page. When the web view has no back
     * history, nothing real has been shown here, so the activity closes after handing off. The
     * interceptor passes false for the first url because onCreate finishes on its own in that
     * case.
     */
    private void openExternalBrowser(String url,boolean checkHistory) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));

        try {
            startActivity(intent);

            if (checkHistory) {
                // open other app before load any real page, finish current page
                if (!webViewFragment.canGoBack()) {
                    finish();
                }
            }
        } catch (ActivityNotFoundException e) {
            // open other app before load any real page, show error msg and finish current page
            if (checkHistory && !webViewFragment.canGoBack()) {
                Toast.makeText(this, getString(R.string.browser_msg_error_url, url), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Showing the dialog can throw IllegalStateException when the fragment manager
                // refuses the transaction; a toast with the same message is the fallback.
                try {
                    AlertDialogFragment fragment = AlertDialogFragment.getInstance(getString(R.string.browser_msg_error_url, url), false);
                    fragment.setButtonStyle(AlertDialogFragment.TYPE_ONE_BUTTON);
                    fragment.show(getSupportFragmentManager(), "");
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                    Toast.makeText(this, getString(R.string.browser_msg_error_url, url), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void refreshWebView(String log) {
        // Logs and reloads 300 ms later; each call schedules its own reload, so quick login and
        // logout events reload twice.
        handler.postDelayed(() -> {
            NewsLog.d(TAG, log);
            webViewFragment.reload();
        }, 300);
    }

    /**
     * Writes nothing when the provider or its data for this url is missing. All three cookie
     * strings are stored under the A1 cookie's domain, so the web view sends them with requests to
     * that domain.
     */
    private void setACookieForWebView(String url) {
        ACookieProvider cookieProvider = ACookieProvider.getInstance(this);
        ACookieData acookie = cookieProvider == null ? null : cookieProvider.getACookieByUrl(url);
        if (acookie != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            String domain = acookie.getA1CookieHttpCookie().getDomain();
            cookieManager.setCookie(domain, acookie.getA1CookieString());
            cookieManager.setCookie(domain, acookie.getA3CookieString());
            cookieManager.setCookie(domain, acookie.getA1sCookieString());
            NewsLog.d(TAG, "setACookieForWebView domain: " + domain);
        }
    }

    private void setStartAnimation(Intent intent) {
        // Only applies when USE_START_ANIMATION is true; a missing id falls back to
        // R.anim.no_animation.
        if (intent != null && intent.getBooleanExtra(USE_START_ANIMATION, false)) {
            overridePendingTransition(intent.getIntExtra(START_ENTER_ANIMATION_ID, R.anim.no_animation),
                    intent.getIntExtra(START_EXIT_ANIMATION_ID, R.anim.no_animation));
        }
    }

    private void setFinishAnimation(Intent intent) {
        if (intent != null && intent.getBooleanExtra(USE_FINISH_ANIMATION, false)) {
            overridePendingTransition(intent.getIntExtra(FINISH_ENTER_ANIMATION_ID, R.anim.no_animation),
                    intent.getIntExtra(FINISH_EXIT_ANIMATION_ID, R.anim.no_animation));
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition affects the closing transition only when it is called right
        // after finish(), so the super call comes first.
        super.finish();
        setFinishAnimation(getIntent());
    }

    @Nullable
    @Override
    public AbuWebViewClient getWebViewClient() {
        // shouldOverrideUrlLoading returns true to stop the web view loading a url that was sent
        // elsewhere.
        return new AbuWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressView.enableLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFragment.setRefreshing(false);
                progressView.disableLoading();
            }

            // check whether this url should be opened in the mini browser or elsewhere
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // XR links are consumed first. Otherwise the interceptor opens sign-in for login
                // pages and sends urls outside both the allow and short-url lists to the external
                // browser, with the history check.
                if (interceptXRPage(url)) {
                    return true;
                }
                return urlInterceptor.shouldOverrideUrlLoading(url);
            }
        };
    }

    @Nullable
    @Override
    public FullScreenWebChromeClient getWebChromeClient() {
        return null;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Finishes before super.onCreate when there is no intent.
        if (intent == null) {
            finish();
            return;
        }

        // Set before super.onCreate so the transition applies to this activity's entrance.
        setStartAnimation(intent);
        super.onCreate(savedInstanceState);
        String url = AbuSimpleWebViewActivity.getUrlFromIntent(getIntent());
        if (url == null) {
            finish();
            return;
        }

        // intercept XR links before load them
        if (interceptXRPage(url)) {
            YCrashManager.leaveBreadcrumb("OpenMiniBrowser - XR: " + url);
            finish();
            return;
        }

        // Defaults to false when the extra is absent. When true, a url that matches no list opens
        // nowhere, and short urls go to a custom tab.
        boolean openAllowListOnly = getIntent().getBooleanExtra(OPEN_ALLOWLIST_ONLY, false);
        urlInterceptor = new MiniBrowserUrlInterceptor(openAllowListOnly,
                (uri, ifNoHistory) -> openExternalBrowser(uri, ifNoHistory),
                uri -> openChromeTab(uri),
                () -> openLoginPage());

        // True means the url was sent elsewhere or, in allow-list-only mode, declined, so the
        // activity closes without loading it.
        if (urlInterceptor.isIntercepted(url)) {
            YCrashManager.leaveBreadcrumb("OpenMiniBrowser - intercepted: " + url);
            finish();
            return;
        }

        YCrashManager.leaveBreadcrumb("OpenMiniBrowser:" + url);
        // Set a cookie
        setACookieForWebView(url);
        // The cookies are written before this reload is scheduled 200 ms later, so the reloaded
        // page is requested with them.
        handler.postDelayed(() -> webViewFragment.reload(), 200);
        // Paired with removeListener in onDestroy.
        HomerunAccountManager.getInstance().addListener(this);
        if (intent.getBooleanExtra(DISABLE_SHARING, false)) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Clears pending reloads before teardown so none touch the web view fragment afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        HomerunAccountManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogin(String yid) {
        refreshWebView("onLogin " + yid + " -> refresh webView");
    }

    @Override
    public void onLogout() {
        refreshWebView("onLogout -> refresh webView");
    }
}
