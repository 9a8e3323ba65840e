/*
 * Hosts a WebView for account pages and controls which cookies it sees and which URLs it may open.
 * onCreate restores saved state or reads the launching intent, then checks the network. If the
 * network is up, it inflates and configures the WebView and calls loadUrl. loadUrl clears and
 * re-sets cookies: with no matching account it does this on the calling thread, and with an
 * account it hands the work to LoadPageRunnable on a background executor, which closes the static
 * mLoadGate until cookies are ready. WebViewClientImpl intercepts navigations. URLs under the
 * mobile exchange host are dispatched by path (cookie refresh, token refresh for change password,
 * external open, or a subclass action), and login redirect URLs either become the activity result
 * or finish the change-password token flow. Resource requests to the security-key endpoints are
 * answered locally by lazily created handlers.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.InflateException;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;


import com.quatador.mobile.analytics.OathAnalytics;
import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.Util;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationRequest;

/**
 * Base webview activity for Phoenix.
 */
public abstract class BaseWebViewActivity extends BasePhoenixActivity {

    /**
     * Query parameter that an openurl mobile exchange link uses to carry the address to open
     * outside this WebView.
     */
    public static final String PARAM_KEY_OPEN_URL = "url";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so the user name,
     * retry count and flow flags survive recreation.
     */
    private static final String SAVED_USERNAME = "saved_user_name";
    private static final String SAVED_RETRY_COUNT = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount";
    private static final String SAVED_IS_PARTNER_AUTH_FLOW = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsPartnerAuthFlow";
    private static final String SAVED_CHANGE_PASSWORD_REDIRECT_URL = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedChangePasswordRedirect";
    private static final String SAVED_IS_CHANGE_PASSWORD_FLOW = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedIsChangePasswordFlow";

    /**
     * Name given to the short-lived HandlerThread that runCookieSyncBlocking starts for each
     * cookie wipe.
     */
    private static final String PREFIX_BASE_WEBVIEW_ACTIVITY_THREAD = "PhoenixBaseWebView";
    /**
     * Resource key tried first when resolving the top-level domain of the mobile exchange host;
     * the general top-level-domain key is the fallback.
     */
    static final String RESOURCE_KEY_TOS_TLD = "phoenix_oath_idp_top_level_domain";

    /**
     * Account name used to look up the PhoenixAccount for cookie setup and cookie refresh; comes
     * from the "userName" intent extra on first creation and may be null.
     */
    public String mUserName;
    /**
     * Page to load once change-password tokens arrive; taken from the openUrl parameter, else from
     * getUrl, and initialised to an empty string on first creation.
     */
    public String mChangePasswordRedirectUrl;

    /**
     * Helper created by the refresh_oath_tokens action and reused by handleRedirectUrl, so the
     * response is handled by the helper that built the request; it is not saved in the bundle.
     */
    public AuthHelper mAuthHelper;
    /**
     * Set lazily by getCookieManager; read it through that method so the sync manager is created
     * first.
     */
    public CookieManager mCookieManager = null;
    public WebView mWebView;
    public WebViewClientImpl mAndroidWebViewClient;
    public ProgressBar mProgressBar;

    /**
     * Sent back in the login result intent; onPageFinished resets it to false whenever the WebView
     * has no back history, and nothing in this class sets it to true.
     */
    public boolean mIsFederatedIdp = false;
    public boolean mIsPartnerAuthFlow = false;
    /**
     * When true, a login redirect is treated as a token response for change password instead of
     * being returned to the caller.
     */
    public boolean mIsChangePasswordFlow = false;
    /**
     * Static gate shared by every instance and constructed open; LoadPageRunnable closes it while
     * it rewrites cookies, and navigation callbacks and startPageLoad block on it, so no page
     * loads before the cookies are in place.
     */
    @VisibleForTesting
    public static final ConditionVariable mLoadGate = new ConditionVariable(true);

    /**
     * Counts cookie refreshes requested by the page; only one is allowed, and it is saved across
     * recreation so a rebuilt activity cannot refresh again.
     */
    public int mRetryCount = 0;

    /**
     * Created on the first security-key request and also given activity results for request codes
     * 3437 and 3438.
     */
    public FidoCredentialXHRRequestHandler mFidoCredentialHandler = null;
    public FidoDeviceEligibilityXHRRequestHandler mFidoEligibilityHandler = null;

    /**
     * WebViewClient that handles mobile exchange and login redirect urls
     */
    public final class WebViewClientImpl extends WebViewClient {
        /**
         * Waits on the load gate, then tests the URL against the mobile exchange prefix and the
         * login redirect prefix independently; each match runs its handler, and returning true
         * stops the WebView from loading that URL itself.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Blocks the calling thread until LoadPageRunnable opens the gate, so a navigation
            // cannot run while cookies are half set.
            mLoadGate.block();
            String requestUrl = request.getUrl().toString();
            // getMobileExchangeUrl throws IllegalArgumentException when no domain is configured,
            // and that exception is not caught here.
            boolean isMobileExchangeUrl = !TextUtils.isEmpty(requestUrl)
                    && requestUrl.startsWith(getMobileExchangeUrl(BaseWebViewActivity.this));
            if (isMobileExchangeUrl) {
                handleInternalUrl(view.getContext(), request.getUrl().toString());
            }
            boolean isLoginRedirect = isLoginRedirect(request.getUrl().toString());
            if (isLoginRedirect) {
                handleRedirectUrl(view.getContext(), request.getUrl().toString());
            }
            return isMobileExchangeUrl || isLoginRedirect;
        }

        /**
         * Same logic for the older string-URL callback, so behaviour does not depend on which
         * overload the platform calls.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            mLoadGate.block();
            boolean isMobileExchangeUrl = !TextUtils.isEmpty(url)
                    && url.startsWith(getMobileExchangeUrl(BaseWebViewActivity.this));
            if (isMobileExchangeUrl) {
                handleInternalUrl(view.getContext(), url);
            }
            boolean isLoginRedirect = isLoginRedirect(url);
            if (isLoginRedirect) {
                handleRedirectUrl(view.getContext(), url);
            }
            return isMobileExchangeUrl || isLoginRedirect;
        }

        @Nullable
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // onWebResourceRequest gets the first chance; a null result means the WebView fetches
            // the resource normally.
            WebResourceResponse response = onWebResourceRequest(url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView view,
                                                                final WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            // Falls back to the string-based super call, passing the request's URL.
            WebResourceResponse response = onWebResourceRequest(requestUrl);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the spinner once any page completes, including pages reached by in-page
            // navigation.
            if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
            // No back history means the first page in the stack is showing, so the federated flag
            // is reset.
            if (!mWebView.canGoBack()) {
                mIsFederatedIdp = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Lets the imported instrumentation hook see the page start before default handling.
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Builds the error event name from the screen name: for screen "login" it logs
            // "phnx_login_page_error", with the failing URL's path and host plus the code and
            // description.
            Map<String, Object> params = getPageParams(failingUrl);
            params.put("error_code", errorCode);
            params.put("p_e_msg", description);
            AnalyticsLogger.getInstance().logEventWithParams("phnx_" + getScreenName()
                    + "_page_error", params);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Uses the WebView's current URL for logging; the null guard covers getPageParams
            // returning null when there are no extra params and the URL is empty.
            String failingUrl = view.getUrl();
            Map<String, Object> params = getPageParams(failingUrl);
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("error_code", error.getPrimaryError());
            params.put("p_e_msg", "SSL Error");
            AnalyticsLogger.getInstance().logEventWithParams("phnx_" + getScreenName()
                    + "_page_error", params);

            // Shows the retry dialog, cancels the handler so the connection does not go on, and
            // stops loading; the super call comes after the cancel.
            showTryAgainError();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * The path without its leading slash is the action tag: for a path of /refresh_cookies
         * with query done=X, the tag is "refresh_cookies" and X is the return URL. Every query
         * parameter is also copied into a map for subclass actions, taking the first value when a
         * name repeats.
         */
        public final void handleInternalUrl(final Context context, String url) {
            Uri intentUri = Uri.parse(url);
            String host = intentUri.getPath();
            String tag = "";
            // An empty path leaves the tag empty, which falls through to the subclass hook.
            if (host.length() > 0) {
                tag = host.substring(1); // remove leading slash
            }
            Map<String, Object> params = getPageParams(url);
            HashMap<String, String> intentParams = new HashMap<>();
            for (String parameterName : intentUri.getQueryParameterNames()) {
                intentParams.put(parameterName, intentUri.getQueryParameter(parameterName));
            }

            if ("refresh_cookies".equals(tag)) {
                AnalyticsLogger.logEvent("phnx_webview_refresh_cookies", params);
                // A second refresh request in the same activity shows the error instead of
                // refreshing again, so a page that keeps asking cannot cause a loop.
                if (mRetryCount >= 1) {
                    AnalyticsLogger.getInstance().logEventWithParams("phnx_webview_refresh_cookies_max_retry", params);
                    showTryAgainError();
                    return;
                }
                // The return URL is chosen in order: the "done" parameter, the second query
                // parameter, then the page's own getUrl.
                String retUrl = intentUri.getQueryParameter("done");
                if (Util.isEmpty(retUrl)) {
                    retUrl = intentUri.getQueryParameter("" + ".done");
                }
                if (Util.isEmpty(retUrl)) {
                    retUrl = getUrl();
                }
                // With no user name, or no account for it, no refresh is possible and only the
                // error dialog is shown.
                if (!Util.isEmpty(mUserName)) {
                    PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(context).getAccount(mUserName);
                    if (account != null) {
                        // The count rises before the exchange starts, so a failed exchange still
                        // uses up the single allowed retry.
                        mRetryCount++;
                        // Only CookieRefreshCallback holds this condition, and this thread waits
                        // in block() until the condition is opened.
                        ConditionVariable waitForRefresh = new ConditionVariable();

                        account.exchangeIdentityCredentials(context, new CookieRefreshCallback(this, retUrl, waitForRefresh, params), true);
                        waitForRefresh.block();
                        waitForRefresh.close();
                    } else {
                        AnalyticsLogger.getInstance().logEventWithParams("phnx_webview_refresh_cookies_no_account",
                                params);
                        showTryAgainError();
                    }
                } else {
                    showTryAgainError();
                }
            } else if ("refresh_oath_tokens".equals(tag)) {
                AnalyticsLogger.getInstance().logEventWithParams("phnx_webview_refresh_oath_tokens", params);
                mChangePasswordRedirectUrl = intentUri.getQueryParameter("openUrl");
                if (mChangePasswordRedirectUrl == null || mChangePasswordRedirectUrl.isEmpty()) {
                    // Use current url as the default redirect url after getting new tokens.
                    mChangePasswordRedirectUrl = getUrl();
                }
                // Built with empty extra params and stored in mAuthHelper so handleRedirectUrl
                // reuses the same helper.
                AuthHelper authHelper = new AuthHelper(context, new HashMap<String, String>());
                authHelper.initAuthorizationService(context);
                mAuthHelper = authHelper;
                AuthorizationRequest.Builder authRequestBuilder = authHelper.requestBuilder;
                // Clears any prompt value on the request before the request is built.
                authRequestBuilder.setPrompt(null);
                // Set before the load starts, so the coming login redirect is routed to token
                // handling rather than to setResult.
                mIsChangePasswordFlow = true;
                // startPageLoad applies the HTTPS and allow-list checks. On the UI thread its
                // posted block runs at once, so the next two lines apply after it: the spinner
                // shows and the WebView stays hidden until a later startPageLoad shows it.
                startPageLoad(authRequestBuilder.build().toUri().toString());
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            } else if ("openurl".equals(tag)) {
                AnalyticsLogger.getInstance().logEventWithParams("phnx_open_url", params);
                String externalUrl = intentUri.getQueryParameter(PARAM_KEY_OPEN_URL);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    AnalyticsLogger.getInstance().logEventWithParams("phnx_no_browser", null);
                    loadUrl(externalUrl);
                }
            } else {
                // Any other tag goes to the subclass hook; the base hook acts only on "dismiss".
                onMobileExchangeWithAction(context, tag, intentParams);
            }
        }

        public final boolean isLoginRedirect(String url) {
            // A new AuthConfig is built on every call, and the URL is compared by prefix against
            // the configured redirect URI.
            AuthConfig config = new AuthConfig(BaseWebViewActivity.this);
            return !TextUtils.isEmpty(url) && url.startsWith(Uri.parse(config.redirectUri).toString());
        }

        public final void handleRedirectUrl(Context context, String url) {
            // Outside the change-password flow, the redirect URL becomes the result data, with the
            // federated flag added, and the activity finishes.
            if (!mIsChangePasswordFlow) {
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse(url));
                resultIntent.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", mIsFederatedIdp);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // The helper is not restored after recreation, so a fresh one is built here when
                // needed.
                if (mAuthHelper == null) {
                    AuthHelper authHelper = new AuthHelper(context, new HashMap<String, String>());
                    authHelper.initAuthorizationService(context);
                    mAuthHelper = authHelper;
                }

                mAuthHelper.handleAuthResponse(context, Uri.parse(url), new AuthHelper.AuthResultCallback() {
                    @Override
                    public void onResult(int resultCode, @Nullable Intent data, @Nullable SignInException exception) {
                        // The callback may arrive off the UI thread, so both the page load and
                        // finish are posted with runOnUiThread.
                        if (resultCode == RESULT_OK) {
                            // Handle redirect after getting oath tokens for change password.
                            // Load the new page with new tokens.
                            if (getOuterActivity().mChangePasswordRedirectUrl != null) {
                                getOuterActivity().runOnUiThread(() -> BaseWebViewActivity.this.loadUrl(mChangePasswordRedirectUrl));
                            } else {
                                AnalyticsLogger.getInstance().logEvent("phnx_webview_change_password_no_redirect_url", "No saved redirect url for change password flow");
                                getOuterActivity().runOnUiThread(BaseWebViewActivity.this::finish);
                            }
                        } else if (resultCode == 9001) {
                            Map<String, Object> params = AnalyticsLogger.originParams("change_password_auth_flow");
                            AnalyticsLogger.getInstance().logErrorEventWithParams("phnx_webview_change_password_auth_flow_fail", exception.getErrorMsg(), exception.getErrorCode(), params);
                            getOuterActivity().runOnUiThread(BaseWebViewActivity.this::finish);
                        } else {
                            AnalyticsLogger.getInstance().logEvent("phnx_webview_change_password_auth_flow_fail", "Unknown error in auth response "
                                    + resultCode + " " + (exception != null ? exception.getErrorMsg() : null));
                            getOuterActivity().runOnUiThread(BaseWebViewActivity.this::finish);
                        }
                    }
                });
            }
        }

        /**
         * Gives the anonymous result callback an explicit handle on the enclosing activity.
         */
        final BaseWebViewActivity getOuterActivity() {
            return BaseWebViewActivity.this;
        }
    }

    /**
     * Forms the analytics event names, such as "phnx_<screen>_page_start" and
     * "phnx_<screen>_page_error".
     */
    public abstract String getScreenName();

    /**
     * Page loaded by onCreate and used as the fallback return or redirect URL by the internal
     * actions.
     */
    public abstract String getUrl();

    /**
     * getPageParams writes into the map this returns, so an override must return a mutable map
     * that it does not mind being changed.
     */
    public Map<String, Object> getExtraParams() {
        return null;
    }

    public final Map<String, Object> getPageParams(String url) {
        Map<String, Object> params = getExtraParams();
        if (!Util.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (params == null) {
                params = new HashMap<>();
                params.put("p_path", uri.getPath());
                params.put("p_host", uri.getHost());
                params.put("_w", AnalyticsLogger.uriWithoutQuery(uri));
            } else {
                params.put("p_path", uri.getPath());
                params.put("p_host", uri.getHost());
                params.put("_w", AnalyticsLogger.uriWithoutQuery(uri));
            }
        }
        return params;
    }

    public void onMobileExchangeWithAction(final Context context, String action, HashMap<String, String> intentParams) {
        if ("dismiss".equals(action)) {
            finish();
        }
    }

    /**
     * Throws IllegalArgumentException when neither resource key yields a domain; otherwise returns
     * the HTTPS mobile exchange base for that domain.
     */
    public static String getMobileExchangeUrl(Context context) {
        final String idpTld = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(context, RESOURCE_KEY_TOS_TLD,
                GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN);
        if (Util.isEmpty(idpTld)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }
        return "https://mobileexchange." + idpTld;
    }

    public static String getDismissUrl(Context context) {
        // Appends a "dismiss" path to the mobile exchange base; when the page navigates there,
        // handleInternalUrl passes the "dismiss" tag to onMobileExchangeWithAction, which
        // finishes.
        return Uri.parse(getMobileExchangeUrl(context)).buildUpon().appendPath("dismiss").toString();
    }

    public WebViewClientImpl getAndroidWebViewClient() {
        // One client instance per activity, created on first use and then reused.
        if (mAndroidWebViewClient == null) {
            mAndroidWebViewClient = new WebViewClientImpl();
        }
        return mAndroidWebViewClient;
    }

    /**
     * Headers sent with every mWebView.loadUrl made by startPageLoad; the base class sends none.
     */
    public Map<String, String> getAdditionalHeaders() {
        return new HashMap<>();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Restored state takes priority. On first creation the values come from the intent, and
        // the change-password flag keeps its false default.
        if (bundle != null) {
            mUserName = bundle.getString(SAVED_USERNAME);
            mRetryCount = bundle.getInt(SAVED_RETRY_COUNT, 0);
            mIsPartnerAuthFlow = bundle.getBoolean(SAVED_IS_PARTNER_AUTH_FLOW);
            mChangePasswordRedirectUrl = bundle.getString(SAVED_CHANGE_PASSWORD_REDIRECT_URL);
            mIsChangePasswordFlow = bundle.getBoolean(SAVED_IS_CHANGE_PASSWORD_FLOW, false);
        } else {
            mUserName = getIntent().getStringExtra("userName");
            mIsPartnerAuthFlow = "phoenix_partner_auth".equals(getIntent().getAction());
            mRetryCount = 0;
            mChangePasswordRedirectUrl = "";
        }

        // With no network, no layout is inflated and nothing loads; only the dialog and an error
        // event with error_code 1 are produced.
        if (!AccountNetworkAPI.isNetworkAvailable(getApplicationContext())) {
            showNoNetworkDialog(null);

            Map<String, Object> params = getPageParams(getUrl());
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("error_code", 1);
            params.put("p_e_msg", "No Network");
            AnalyticsLogger.getInstance().logEventWithParams("phnx_"
                    + getScreenName() + "_page_error", params);
        } else {
            try {
                setContentView();
                mWebView = findViewById(R.id.webView);
                // A theme string containing "dark" gives a black WebView background; any other
                // theme gets white.
                String theme = (String) UiUtils.ThemeAttributes.resolveThemeAttribute(R.attr.phoenixTheme, this).string;
                if (theme.contains("dark")) {
                    mWebView.setBackgroundColor(Color.BLACK);
                } else {
                    mWebView.setBackgroundColor(Color.WHITE);
                }
                mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                mProgressBar = findViewById(R.id.progressBar);

                // The client is attached before any load, so the first navigation is already
                // intercepted.
                mWebView.setWebViewClient(getAndroidWebViewClient());
                WebSettings settings = mWebView.getSettings();
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
            } catch (Exception e) {
                // Failures while creating the WebView (bad argument, inflation, reflective
                // invocation, or a missing package anywhere in the cause chain) show an error
                // dialog; any other exception is rethrown.
                if (e instanceof IllegalArgumentException
                        || e instanceof InflateException || e instanceof InvocationTargetException
                        || UiUtils.hasCause(e, PackageManager.NameNotFoundException.class)) {
                    AnalyticsLogger.getInstance().logEvent("phnx_webview_exception", e.getClass().toString());
                    PhoenixDialogs.showWebViewErrorDialog(this,
                            getString(R.string.phoenix_webview_name_not_found_error));
                } else {
                    throw e;
                }
            }
            // Runs even after the catch above has handled a failure; startPageLoad's UI block
            // checks mWebView for null for that case.
            loadUrl(getUrl());
        }

    }

    /**
     * Saves the state of the activity
     *
     * @param bundle - information to be saved
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Mirrors the keys read in onCreate; helper and handler objects are not saved.
        bundle.putString(SAVED_USERNAME, mUserName);
        bundle.putInt(SAVED_RETRY_COUNT, mRetryCount);
        bundle.putBoolean(SAVED_IS_PARTNER_AUTH_FLOW, mIsPartnerAuthFlow);
        bundle.putString(SAVED_CHANGE_PASSWORD_REDIRECT_URL, mChangePasswordRedirectUrl);
        bundle.putBoolean(SAVED_IS_CHANGE_PASSWORD_FLOW, mIsChangePasswordFlow);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Sets the content view , can be performed by subclass
     */
    public void setContentView() {
        // Subclasses may inflate another layout, but onCreate still looks up the webView and
        // progressBar ids in it.
        setContentViewOverridden(R.layout.phoenix_webview);
    }

    public void setContentViewOverridden(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * Sets up the cookies and loads the url in the webview
     * @param url - The url of the webpage to load
     */
    public void loadUrl(final String url) {
        try {
            // Getting the CookieManager is used as a probe; it throws when the WebView provider is
            // missing or broken.
            CookieManager.getInstance(); // This will check if the WebView provider is enabled/updated
        } catch (Exception e) {
            // A message naming the missing package shows the "not installed" dialog. An
            // AndroidRuntimeException with an InvocationTargetException cause, and an
            // UnsatisfiedLinkError deeper in the chain, shows the "wrong WebView" dialog. Anything
            // else is rethrown.
            if (e.getMessage() == null || !e.getMessage().contains("MissingWebViewPackageException")) {
                if (e instanceof AndroidRuntimeException &&
                      UiUtils.hasCause(e, InvocationTargetException.class) &&
                          e.getCause().getCause() != null &&
                              UiUtils.hasCause(e.getCause().getCause(), UnsatisfiedLinkError.class)) {
                    AnalyticsLogger.getInstance().logEvent("phnx_webview_exception", e.getClass().toString());
                    PhoenixDialogs.showWebViewErrorDialog(this, getString(R.string.phoenix_wrong_webview_installed_error));
                    return;
                }
                throw e;
            }
            AnalyticsLogger.getInstance().logEvent("phnx_webview_exception", e.getClass().toString());
            PhoenixDialogs.showWebViewErrorDialog(this, getString(R.string.phoenix_webview_not_installed_error));
            return;
        }

        // A null or unknown user name gives no account, which selects the synchronous path below.
        PhoenixAccount account = (PhoenixAccount) AuthManager.getInstance(this).getAccount(mUserName);
        if (account == null) {
            // Wipes cookies and waits for the wipe to finish. The analytics cookie is then set in
            // the background without waiting, the device cookie is added if present and not
            // expired, and the stored fsc value and A-cookies follow.
            runCookieSyncBlocking();
            setWVCookieToCookieManager();
            CookieData bcookie = BCookieProviderFactory.getDefault(this).getCachedCookieData();
            if (bcookie != null && bcookie.bCookie != null && !bcookie.bCookie.hasExpired()) {
                getCookieManager().setCookie(bcookie.bCookie.getDomain(), bcookie.bCookie.getName() +
                    "=" + bcookie.bCookie.getValue());
            }
            String fscData = ((AuthManager) AuthManager.getInstance(this)).getFscValue();
            if (!TextUtils.isEmpty(fscData)) {
                // The fsc value is set for the sign-in host only when the auth manager has one.
                getCookieManager().setCookie("https://login.yahoo.com", fscData);
            }
            setAcookieCookies(url);
            // Only the two sign-in activity types may load without an account; every other
            // subclass finishes.
            if (this instanceof TrapActivity || this instanceof AuthWebViewActivity) {
                startPageLoad(url);
            } else {
                finish();
            }
            return;
        }

        // With an account, cookie work and the credential expiry check run on AsyncTask's
        // executor, off the calling thread; LoadPageRunnable closes the gate before it starts.
        AsyncTask.execute(new LoadPageRunnable(account, this, url));
    }

    public final void startPageLoad(String url) {
        if (!URLUtil.isHttpsUrl(url)) {
            AnalyticsLogger.getInstance().logEvent("phnx_non_https_webview_url", url);
            finish();
        } else if (!Utils.NetworkUtils.isHostInAllowList(this, url)) {
            AnalyticsLogger.getInstance().logEvent("phnx_webview_url_not_in_allow_list", url);
            finish();
        } else {
            // Waits for the cookie gate; when called from LoadPageRunnable, the gate has already
            // been opened.
            mLoadGate.block();
            AnalyticsLogger.getInstance().logEventWithParams("phnx_" + getScreenName()
                    + "_page_start", getPageParams(url));
            // WebView calls must happen on the UI thread; the null check covers a failed WebView
            // setup in onCreate.
            runOnUiThread(() -> {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                    if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    mWebView.loadUrl(url, getAdditionalHeaders());
                }
            });
        }
    }

    @VisibleForTesting
    public final void runCookieSyncBlocking() {
        HandlerThread cookieThread = new HandlerThread(PREFIX_BASE_WEBVIEW_ACTIVITY_THREAD);
        ConditionVariable waitForSync = new ConditionVariable();

        cookieThread.start();
        new Handler(cookieThread.getLooper()).post(() -> getCookieManager().removeAllCookies(new ConditionOpenCallback(waitForSync)));

        waitForSync.block();
        waitForSync.close();
        cookieThread.quitSafely();
    }

    @VisibleForTesting
    public final void setAcookieCookies(final String url) {
        // An invalid URL sets nothing. Otherwise the A1 and A1S strings are always set for that
        // URL, and A3 only when the provider has one.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        ACookieData acookie = ACookieProvider.getInstance(this.getApplicationContext()).getACookieByUrl(url);
        if (acookie != null) {
            getCookieManager().setCookie(url, acookie.getA1CookieString());
            if (acookie.getA3CookieString() != null) {
                getCookieManager().setCookie(url, acookie.getA3CookieString());
            }
            getCookieManager().setCookie(url, acookie.getA1sCookieString());
        }
    }

    @VisibleForTesting
    public final void setIdentityCookies(PhoenixAccount account) {
        List<HttpCookie> identityCookies = PhoenixUtils.CookieUtils.parseCookieList(account.getUserData("identity_cookies"));
        for(HttpCookie cookie : identityCookies) {
            if(cookie.getSecure()) {
                String url = "https://" + cookie.getDomain();
                getCookieManager().setCookie(url, cookie.toString());
            } else {
                getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
            }
        }
    }

    @VisibleForTesting
    public void setWVCookieToCookieManager() {
        CookieManager cookieManager = getCookieManager();
        SetWebViewCookieTask task = new SetWebViewCookieTask();
        task.mCookieManagerRef = new WeakReference<>(cookieManager);
        task.execute();
    }

    /**
     * A static nested class, so the task holds no reference to the activity, only a weak reference
     * to the cookie manager.
     */
    public static final class SetWebViewCookieTask extends AsyncTask<Void, Void, HttpCookie> {
        public WeakReference<CookieManager> mCookieManagerRef;

        @Override
        public final HttpCookie doInBackground(Void... voids) {
            return OathAnalytics.getWVCookie();
        }

        @Override
        public final void onPostExecute(HttpCookie httpCookie) {
            // Does nothing when there is no cookie or the cookie manager has already been
            // collected.
            if (httpCookie == null || mCookieManagerRef.get() == null) {
                return;
            }

            // Appends only the attributes missing from the string form: a secure cookie
            // "name=value" with max age 3600 becomes "name=value; Secure; HttpOnly; MaxAge=3600".
            String wvCookie = httpCookie.toString();
            if (!wvCookie.contains(" Secure")) {
                wvCookie += httpCookie.getSecure() ? "; Secure" : "";
            }
            if (!wvCookie.contains(" HttpOnly")) {
                wvCookie += "; HttpOnly";
            }
            if (!wvCookie.contains(" MaxAge=")) {
                wvCookie += "; MaxAge=" + httpCookie.getMaxAge();
            }
            if (wvCookie.contains(" Secure")) {
                String url = "https://" + httpCookie.getDomain();
                mCookieManagerRef.get().setCookie(url, wvCookie);
            } else {
                mCookieManagerRef.get().setCookie(httpCookie.getDomain(), wvCookie);
            }
        }
    }

    /**
     * Offers a sign in attempt after a token exchange error
     *
     * @param userName - user name passed to the sign in retry
     */
    public final void showInvalidTokenDialog(String userName) {
        // Shown only while the activity is not finishing; the dialog cannot be dismissed by back
        // or an outside touch, Continue retries sign-in for the user name, and Cancel goes to
        // DialogActionListener.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            final String dialogTitle = getString(R.string.phoenix_unable_to_turn_on_account);
            final String dialogMessage = getString(R.string.phoenix_invalid_refresh_token_error);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, dialogTitle,
                dialogMessage, getString(R.string.phoenix_continue), new SignInRetryClickListener(
                    this, dialog, userName), getString(R.string.phoenix_cancel),
                new DialogActionListener(dialog, this));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            androidx.compose.animation.b_2.h("phnx_webview_activity_is_finished", null);
        }
    }

    /**
     * Display a no network error message dialog based on airplane mode enabled/disabled
     */
    public final void showNoNetworkDialog(String title) {
        // A non-zero airplane-mode setting selects the airplane dialog with a settings button.
        // Otherwise a plain no-network dialog is shown, and a non-empty title selects the titled
        // variant with its own listener; onCreate passes null, so it gets the untitled one.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                    getString(R.string.phoenix_login_airplane_title),
                    getString(R.string.phoenix_login_airplane_mode),
                    getString(R.string.phoenix_cancel),
                    new AirplaneModeDialogListeners.AirplaneCancelListener(this, dialog, 1),
                    getString(R.string.phoenix_android_settings),
                    new AirplaneModeDialogListeners.AirplaneSettingsListener(this, dialog, 2));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            if (TextUtils.isEmpty(title)) {
                CustomDialogHelper.generateOneButtonDialog(dialog,
                        getString(R.string.phoenix_no_internet_connection_and_try_again),
                        getString(R.string.phoenix_ok), new DialogOkListener(dialog, this));
            } else {
                CustomDialogHelper.generateOneButtonDialogWithTitle(dialog,
                        title, getString(R.string.phoenix_no_internet_connection),
                        getString(R.string.phoenix_ok), new NoNetworkOkListener(this, dialog, 0));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Display a try again error message
     */
    @VisibleForTesting
    public final void showTryAgainError() {
        // No dialog while finishing; the spinner is hidden before the dialog appears.
        if (isFinishing()) {
            return;
        }
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
        PhoenixDialogs.showWebViewErrorDialog(this, getString(R.string.phoenix_try_again_error));
    }

    public CookieManager getCookieManager() {
        if (mCookieManager == null) {
            // The sync manager is created before the cookie manager, which older platform versions
            // need before CookieManager is used.
            CookieSyncManager.createInstance(getApplicationContext());
            mCookieManager = CookieManager.getInstance();
        }
        return mCookieManager;
    }

    @Override
    public void onStart() {
        // Outside debug and dogfood builds, FLAG_SECURE keeps this window out of screenshots and
        // screen recordings; it is set before super.onStart.
        if (!GlobalUtils.BuildConfigWrapper.isOnDebugMode(getApplicationContext())
                && !GlobalUtils.BuildConfigWrapper.isOnDogfoodMode(getApplicationContext()))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onStart();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        // Results for these two request codes go to the credential handler when it exists; super
        // is called in every case.
        if (requestCode == 3438 || requestCode == 3437) {
            if (mFidoCredentialHandler != null) {
                mFidoCredentialHandler.handleActivityResult(
                        requestCode, resultCode, data, this);
            } else {
                androidx.compose.animation.b_2.h("xhr_request_handler_is_null", "Fido handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public WebResourceResponse onWebResourceRequest(String requestUrl) {
        // Matches by prefix: the get and create security-key paths share the credential handler,
        // and the device-capability path uses the eligibility handler. Each handler is created on
        // first use, and any other URL returns null so the WebView loads it normally.
        if (requestUrl.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getSecurityKey")) ||
                requestUrl.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/createSecurityKey"))) {
            if (mFidoCredentialHandler == null) {
                mFidoCredentialHandler = new FidoCredentialXHRRequestHandler();
            }
            return mFidoCredentialHandler.handleXHRRequestAndReturnResponse(this, requestUrl);
        } else if (requestUrl.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getDeviceCapability"))) {
            if (mFidoEligibilityHandler == null) {
                mFidoEligibilityHandler = new FidoDeviceEligibilityXHRRequestHandler();
            }
            return mFidoEligibilityHandler.handleXHRRequestAndReturnResponse(this, requestUrl);
        }
        return null;
    }

}
