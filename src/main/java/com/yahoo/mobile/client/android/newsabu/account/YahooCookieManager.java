/*
 * Keeps the app's cookies in two in-memory maps, one fed by the B cookie provider and one by the
 * signed-in account, and hands them out as a request Cookie header, a name-to-value map or single
 * values. Each change to either map is followed by a full rewrite of the shared WebView cookie
 * store, which is wiped and then refilled with the B cookie, the account's cookies and A cookies
 * for every top-level domain the A cookie provider returns. Account cookies are refreshed on a
 * main-looper Handler half an hour before the credentials expire, and a GUID-plus-expiry key stops
 * the same session from being scheduled twice. Provider callbacks and background reads post to
 * that Handler before writing the maps. onLogin and onLogout drive the account side, and the
 * constructor starts the B side.
 */
package com.yahoo.mobile.client.android.newsabu.account;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse;
import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.common.util.NewsLog;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * {@link ICookieManager} implementation, it could get Yahoo's cookies(including Yahoo account cookies and B cookie)
 * provided by account SDKs or BCookieProvider SDKs.
 *
 */
public class YahooCookieManager implements ICookieManager {
    private static final String TAG = "YahooCookieManager";

    /**
     * INTERVAL_HALF_HOUR is 1,800,000 ms, so the refresh is scheduled 30 minutes ahead of the
     * credential expiry.
     */
    private static final long COOKIE_REFRESH_THRESHOLD_IN_MILLIS = AlarmManager.INTERVAL_HALF_HOUR;
    /**
     * Used both as the URL for WebView setCookie calls and as the URI under which
     * buildCookiesHeader stores most cookies; only FS is stored under the login URI.
     */
    private static final String COOKIE_DOMAIN_YAHOO = "yahoo.com";
    private static final String COOKIE_DOMAIN_YAHOO_LOGIN = "https://login.yahoo.com";

    public final HomerunAccountManager mAccountManager;

    private final Context mContext;
    /**
     * Bound to the main looper, so the refresh runnable, provider callbacks and listener
     * notifications all run one after another on the main thread.
     */
    private final Handler mHandler;

    // Yahoo's cookies provided by BCookieProvider SDK.
    private final Map<String, HttpCookie> mBCookieProviderCookies = new HashMap<>();
    // Yahoo's cookies provided by Account SDK.
    private final Map<String, HttpCookie> mAccountCookies = new HashMap<>();
    // Cookies for Yahoo domains provided by A cookie provider.
    public final ACookieProvider aCookieProvider;

    /**
     * Reads the account when it fires, not when it was posted; if no account is signed in by then,
     * nothing is refreshed and no further refresh is scheduled.
     */
    private Runnable mCookieRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            IAccount account = mAccountManager.getAccount();
            if (account != null) {
                NewsLog.d(TAG, "start refreshing cookies for " + account.getUserName());
                account.refreshToken(mContext, mCookieRefreshListener);
            }
        }
    };

    private final BCookieProvider bCookieProvider;

    /**
     * Records the last refresh key, so we won't refresh cookies repeatedly for the same session.
     */
    @Nullable
    private volatile String mLastCookieRefreshKey;

    /**
     * Shared by the scheduled refresh and by forceRefreshAccountCookies, which forwards to it
     * before notifying its own listener.
     */
    private OnRefreshTokenResponse mCookieRefreshListener = new OnRefreshTokenResponse() {
        @Override
        public void onSuccess() {
            // The thread that refreshToken calls back on is not fixed here, so the update is moved
            // to the main thread, where setAccountCookies is meant to run and the plain HashMaps
            // are written.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    NewsLog.d(TAG, "AOOCookies refreshed for Yahoo");
                    IAccount account = mAccountManager.getAccount();
                    if (account != null) {
                        // The refreshed account usually has a new expiry, which yields a new
                        // refresh key, so postAccountCookieRefreshRunnable schedules the next
                        // cycle; if the expiry did not change, the key matches and nothing new is
                        // scheduled.
                        setAccountCookies(account);
                        // We need update web cookies since AOO cookies changes.
                        refreshWebViewCookies(account, getBCookie(), aCookieProvider);
                        // Repost refresh runnable for next expiry time.
                        postAccountCookieRefreshRunnable(account);
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            NewsLog.e(TAG, "Cookies refresh error: " + errorCode);
            // Clearing the key lets the next ensureCookiesValidate or onLogin reschedule even
            // though the GUID and expiry are unchanged.
            mLastCookieRefreshKey = null;
        }
    };

    public YahooCookieManager(Context context, HomerunAccountManager accountManager) {
        // The application context is kept instead of the caller's, since it is held for as long as
        // this object lives.
        Context appContext = context.getApplicationContext();
        mContext = appContext;
        mAccountManager = accountManager;
        bCookieProvider = BCookieProviderFactory.getDefault(appContext);
        aCookieProvider = ACookieProvider.getInstance(appContext);
        // The Handler must exist before initBCookies runs, because that method posts to it.
        mHandler = new Handler(Looper.getMainLooper());

        // b_cookie_provider
        initBCookies();
    }

    /**
     * Clear account cookies.
     */
    private void clearAccountCookies() {
        // Clears only the account map; onLogout handles the WebView sync and cancels the pending
        // refresh.
        mAccountCookies.clear();
    }

    /**
     * @return a cookie string for request headers, the return value won't be null.
     */
    @NonNull
    private static String generateCookieString(Map<String, List<String>> map) {
        // For a "Cookie" entry of ["B=b1", "F=f1"] the result is "B=b1;F=f1;"; a null map, a
        // missing key or an empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            List<String> cookies = map.get("Cookie");
            if (!Util.isEmpty(cookies)) {
                for (String cookie : cookies) {
                    sb.append(cookie);
                    sb.append(';');
                }
            }
        }
        return sb.toString();
    }

    /**
     * @return a http cookie instance for the given account cookie name, or null.
     */
    @Nullable
    private HttpCookie getAccountHttpCookie(String key) {
        return mAccountCookies.get(key);
    }

    /**
     * @return a http cookie instance for B cookie, or null.
     */
    @Nullable
    private HttpCookie getBHttpCookie() {
        // The "B" entry is written only by setBCookies, so this returns null until provider data
        // with both B and AO cookies has arrived.
        return mBCookieProviderCookies.get("B");
    }

    /**
     * Initialize BCookie.
     */
    private void initBCookies() {
        // Get local BCookie
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The cached read runs off the main thread, and its result is posted back before
                // the map is touched.
                final CookieData cookieData = bCookieProvider.getCachedCookieData();
                NewsLog.e(TAG, "get cachedCookieData");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null means nothing is cached yet; a later value then arrives through the
                        // change observer below.
                        if (cookieData != null) {
                            setBCookies(cookieData);
                            // We need update web cookies since B cookie changes.
                            refreshWebViewCookies(mAccountManager.getAccount(), getBCookie(), aCookieProvider);
                        }
                    }
                });
            }
        }.start();

        // Syncs the WebView right away without account cookies instead of waiting for the cached
        // read; the posted update syncs again once a B cookie is stored.
        refreshWebViewCookies(null, getBCookie(), aCookieProvider);

        // Provider callbacks are posted to the main Handler, so they never write the map
        // concurrently with the cached-read update.
        bCookieProvider.addCookieChangeObserver((provider, cookieData) -> mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = setBCookies(cookieData);
                // setBCookies returns false when B's value and domain are unchanged, which avoids
                // a needless wipe and rewrite of the WebView store.
                if (ret) {
                    NewsLog.d(TAG, "BCookie changed");
                    // We need update web cookies since B cookie changes.
                    refreshWebViewCookies(mAccountManager.getAccount(), getBCookie(), aCookieProvider);
                }
            }
        }));
        // No callback is passed; any new cookie from this refresh reaches the map through the
        // observer registered above.
        refreshBCookie();
    }

    /**
     * @param cookie a http cookie.
     * @return true if it is a valid cookie; Otherwise, return false.
     */
    private static boolean isValidCookie(@Nullable HttpCookie cookie) {
        // Rejects null cookies and empty values, so buildCookiesHeader never adds a blank entry.
        return cookie != null && !Util.isEmpty(cookie.getValue());
    }

    /**
     * Post a runnable at right time to refresh account cookies, then we could post cookies to our server.
     */
    public final void postAccountCookieRefreshRunnable(@NonNull IAccount account) {
        // Multiplying by the long literal keeps the arithmetic in long, so large second counts do
        // not overflow as int.
        long credentialExpiryTimeInMillis = account.getCredentialsExpiryTimeInSeconds() * 1000L;
        String refreshKey = account.getGUID() + ":" + credentialExpiryTimeInMillis;
        // Skips scheduling when this exact GUID and expiry were already scheduled; the key is
        // cleared on refresh error, force refresh and logout.
        if (refreshKey.equals(mLastCookieRefreshKey)) {
            return;
        }
        mLastCookieRefreshKey = refreshKey;

        // Refresh account cookies 30 minutes before the credentials expire.
        long refreshTime = credentialExpiryTimeInMillis - COOKIE_REFRESH_THRESHOLD_IN_MILLIS;
        // With expiry 10,000 s (10,000,000 ms), the refresh time is 8,200,000 ms; at now =
        // 8,000,000 the delay is 200,000 ms, and once past the refresh time it clamps to 0 and
        // runs at once.
        long delayTime = Math.max(refreshTime - System.currentTimeMillis(), 0);
        // Removing before posting keeps at most one pending refresh.
        mHandler.removeCallbacks(mCookieRefreshRunnable);
        mHandler.postDelayed(mCookieRefreshRunnable, delayTime);
    }

    private void refreshBCookie() {
        bCookieProvider.refresh(null);
    }

    /**
     * Refresh cookies for the shared WebView's memory, only cookies server needed.
     */
    @MainThread
    public static void refreshWebViewCookies(
            @Nullable IAccount account, @Nullable String bCookie, @Nullable ACookieProvider aCookieProvider) {
        // Any exception while starting the sync is swallowed, so callers never see a failure and
        // the sync is skipped.
        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // Removal finishes asynchronously, so the cookies are written inside its callback;
            // setting them first would let the pending removal wipe them. flush then persists the
            // result.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    setCookiesIntoCookieManager(cookieManager, account, bCookie, aCookieProvider);
                    cookieManager.flush();

                    NewsLog.d(TAG, "sync web cookie");
                }
            });
        } catch (Exception ignored) {}
    }

    private void removeAccountCookieRefreshRunnable() {
        // Clearing the key ensures that a later login with the same GUID and expiry is not skipped
        // as already scheduled.
        mLastCookieRefreshKey = null;
        mHandler.removeCallbacks(mCookieRefreshRunnable);
    }

    private void setACookies(Map<String, String> cookies) {
        // With no provider or no A cookie data, nothing is added and only an error is logged.
        ACookieData aCookieData = aCookieProvider == null ? null : aCookieProvider.getACookie();
        if (aCookieData != null) {
            HttpCookie a1Cookie = aCookieData.getA1CookieHttpCookie();
            HttpCookie a3Cookie = aCookieData.getA3CookieHttpCookie();
            // The keys are the names carried by the provider's cookie objects, not fixed strings.
            cookies.put(a1Cookie.getName(), a1Cookie.getValue());
            cookies.put(a3Cookie.getName(), a3Cookie.getValue());
            NewsLog.d(TAG, "aCookieData: " + a1Cookie.getName() + " " + a1Cookie.getValue());
            NewsLog.d(TAG, "aCookieData: " + a3Cookie.getName() + " " + a3Cookie.getValue());
        } else {
            NewsLog.e(TAG, "aCookieData null");
        }
    }

    @MainThread
    public final void setAccountCookies(@NonNull IAccount account) {
        // Replaces the whole map, so cookies the account no longer returns are dropped; for
        // duplicate names, the last one in the list wins.
        mAccountCookies.clear();
        List<HttpCookie> cookies = account.getCookies();
        for (HttpCookie cookie : cookies) {
            mAccountCookies.put(cookie.getName(), cookie);
        }
    }

    /**
     * Set BCookies for local storage.
     */
    @MainThread
    public final boolean setBCookies(@Nullable CookieData cookieData) {
        // Both B and AO must be present; otherwise nothing is stored and false is returned.
        if (cookieData != null && cookieData.bCookie != null && cookieData.aoCookie != null) {
            HttpCookie oldBCookie = mBCookieProviderCookies.get("B");
            if (oldBCookie != null) {
                String oldValue = oldBCookie.getValue();
                String oldDomain = oldBCookie.getDomain();
                String newValue = cookieData.bCookie.getValue();
                String newDomain = cookieData.bCookie.getDomain();
                // Only B's value and domain are compared, so a change to the AO cookie alone is
                // not stored while B matches.
                if (oldValue.equals(newValue) && oldDomain.equals(newDomain)) {
                    // It is not changed.
                    return false;
                }
            }
            mBCookieProviderCookies.put("B", cookieData.bCookie);
            mBCookieProviderCookies.put("AO", cookieData.aoCookie);
            return true;
        }
        return false;
    }

    /**
     * Set cookies into WebView's cookie manager for a account,
     * both account cookies and android analytics cookies(B Cookie and A cookie) would be set.
     */
    @MainThread
    private static void setCookiesIntoCookieManager(
            @NonNull CookieManager cookieManager, @Nullable IAccount account, @Nullable String bCookie,
            @Nullable ACookieProvider aCookieProvider) {

        // B is written as a bare name=value pair on COOKIE_DOMAIN_YAHOO; account cookies below go
        // to each cookie's own domain.
        if (bCookie != null) {
            cookieManager.setCookie(COOKIE_DOMAIN_YAHOO, "B=" + bCookie);
        }

        if (account != null) {
            List<HttpCookie> cookies = account.getCookies();
            for (HttpCookie cookie : cookies) {
                cookieManager.setCookie(cookie.getDomain(), cookie.toString());
            }
        }

        // Set all A cookies.
        setWebViewAllTopLevelDomainACookies(cookieManager);
    }

    /**
     * Sets cookies for all top level domains.
     *
     * @param cookieManager the cookie manager instance.
     */
    @MainThread
    private static void setWebViewAllTopLevelDomainACookies(@NonNull CookieManager cookieManager) {
        NewsLog.d(TAG, "setWebViewAllTopLevelDomainACookies()");

        // Fetches the provider instance itself rather than taking it from the caller.
        ACookieProvider aCookieProvider = ACookieProvider.getInstance(HomerunApplication.getAppContext());

        // A null provider or a null set means no A cookies are written to the WebView.
        HashSet<ACookieData> aCookieDataForAllTLDs = (aCookieProvider == null ? null :
                (HashSet<ACookieData>) aCookieProvider.getACookieForAllTLDs());
        if (aCookieDataForAllTLDs != null) {
            // create a new set each time (temporarily) in order to iterate through all the top level domains
            HashSet<ACookieData> aCookieDataForAllTLDsTemporaryCopy = new HashSet<>(aCookieDataForAllTLDs);
            for (ACookieData aCookieData : aCookieDataForAllTLDsTemporaryCopy) {
                // The A1 cookie's domain is used for all three cookies of each entry.
                String topLevelDomain = aCookieData.getA1CookieHttpCookie().getDomain();
                NewsLog.d(TAG, "A cookies top level domain: " + topLevelDomain);
                cookieManager.setCookie(topLevelDomain, aCookieData.getA1CookieString());
                cookieManager.setCookie(topLevelDomain, aCookieData.getA3CookieString());
                cookieManager.setCookie(topLevelDomain, aCookieData.getA1sCookieString());
            }
        }
    }

    @Override
    @NonNull
    public String buildCookiesHeader(final Uri uri) throws IOException {
        // A new java.net.CookieManager is created on every call, so no cookies carry over between
        // header builds.
        java.net.CookieManager cookieManager = new java.net.CookieManager();
        CookieStore store = cookieManager.getCookieStore();

        URI yahooDomain = URI.create(COOKIE_DOMAIN_YAHOO);
        URI yahooLoginDomain = URI.create(COOKIE_DOMAIN_YAHOO_LOGIN);
        HttpCookie cookie;

        cookie = getBHttpCookie();
        if (isValidCookie(cookie)) {
            store.add(yahooDomain, cookie);
        }

        // Account cookies are added only while an account is signed in, and only the five names
        // checked here; other account cookies are left out of the header.
        if (hasAccountCookies()) {
            cookie = getAccountHttpCookie("F");
            if (isValidCookie(cookie)) {
                store.add(yahooDomain, cookie);
            }

            cookie = getAccountHttpCookie("FS");
            if (isValidCookie(cookie)) {
                store.add(yahooLoginDomain, cookie);
            }

            cookie = getAccountHttpCookie("Y");
            if (isValidCookie(cookie)) {
                store.add(yahooDomain, cookie);
            }

            cookie = getAccountHttpCookie("T");
            if (isValidCookie(cookie)) {
                store.add(yahooDomain, cookie);
            }

            cookie = getAccountHttpCookie("SSL");
            if (isValidCookie(cookie)) {
                store.add(yahooDomain, cookie);
            }
        }

        // get returns the stored cookies that match the request URI under the "Cookie" key, and
        // generateCookieString joins them with trailing semicolons.
        return generateCookieString(cookieManager.get(URI.create(uri.toString()), new HashMap<>()));
    }

    @Override
    public void ensureCookiesValidate() {
        IAccount account = mAccountManager.getAccount();
        if (account != null) {
            // Because of the refresh key, repeated calls for an unchanged session do not
            // reschedule.
            postAccountCookieRefreshRunnable(account);
        }
    }

    @Override
    public void forceRefreshAccountCookies(final ICookieManager.OnAccountCookiesRefreshedListener listener) {
        IAccount account = mAccountManager.getAccount();
        if (account == null) {
            NewsLog.e(TAG, "force refresh called, but there's no account");
            // With no account, the listener is called at once on the caller's thread instead of
            // through the Handler.
            listener.onAccountCookiesRefreshed(false);
            return;
        }
        // Clears the key first, so the postAccountCookieRefreshRunnable that follows success
        // reschedules even when the expiry is unchanged.
        removeAccountCookieRefreshRunnable();
        account.refreshToken(mContext, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                // The shared listener posts the cookie update before this post is made, so on the
                // same looper the maps and WebView are updated before the caller hears true.
                mCookieRefreshListener.onSuccess();
                mHandler.post(() -> listener.onAccountCookiesRefreshed(true));
            }

            @Override
            public void onError(int errorCode) {
                mCookieRefreshListener.onError(errorCode);
                mHandler.post(() -> listener.onAccountCookiesRefreshed(false));
            }
        });
    }

    public void forceRefreshWebViewCookies() {
        // Rebuilds the WebView store from the current account and whatever B cookie is held now.
        refreshWebViewCookies(mAccountManager.getAccount(), getBCookie(), aCookieProvider);
    }

    @Nullable
    @Override
    public String getACookiesString() {
        // The result has the form "<A1 name>=<A1 value>;<A3 name>=<A3 value>;", and it is null
        // when the provider or its A cookie data is missing.
        if (aCookieProvider != null) {
            ACookieData aCookieData = aCookieProvider.getACookie();
            if (aCookieData == null) {
                return null;
            }
            String aCookieStr = "";
            aCookieStr += aCookieData.getA1CookieHttpCookie().getName()
                    + "=" + aCookieData.getA1CookieHttpCookie().getValue() + ";";
            aCookieStr += aCookieData.getA3CookieHttpCookie().getName()
                    + "=" + aCookieData.getA3CookieHttpCookie().getValue() + ";";
            NewsLog.d(TAG, "getACookiesString(): " + aCookieStr);
            return aCookieStr;
        }
        return null;
    }

    @Nullable
    @Override
    public String getAccountCookie(String key) {
        HttpCookie cookie = mAccountCookies.get(key);
        // Returns only the value, so a cookie stored with an empty value comes back as "" and not
        // null.
        return cookie != null ? cookie.getValue() : null;
    }

    @Nullable
    @Override
    public String getBCookie() {
        HttpCookie cookie = getBHttpCookie();
        return cookie != null ? cookie.getValue() : null;
    }

    @NonNull
    @Override
    public Map<String, String> getCookies() {
        // Entries are added in the order B, then A cookies, then account cookies, so for a shared
        // name an account cookie overwrites the earlier value.
        Map<String, String> result = new HashMap<>();

        if (!mBCookieProviderCookies.isEmpty()) {
            HttpCookie bCookie = getBHttpCookie();
            if (bCookie != null) {
                result.put(bCookie.getName(), bCookie.getValue());
            }
        }

        // put ACookies.
        setACookies(result);

        if (!mAccountCookies.isEmpty()) {
            for (Map.Entry<String, HttpCookie> pair : mAccountCookies.entrySet()) {
                result.put(pair.getKey(), pair.getValue().getValue());
            }
        }
        return result;
    }

    @Override
    public boolean hasAccountCookies() {
        // True after setAccountCookies with a non-empty list; false after logout or before any
        // login.
        return !mAccountCookies.isEmpty();
    }

    /**
     * Order matters: the map is filled before the WebView sync, and the refresh is scheduled from
     * the account's current expiry.
     */
    public void onLogin(IAccount account) {
        setAccountCookies(account);
        refreshWebViewCookies(account, getBCookie(), aCookieProvider);
        postAccountCookieRefreshRunnable(account);
    }

    /**
     * Syncing with a null account leaves only B and A cookies in the WebView, and the pending
     * refresh is cancelled with its key cleared.
     */
    public void onLogout() {
        clearAccountCookies();
        refreshWebViewCookies(null, getBCookie(), aCookieProvider);
        removeAccountCookieRefreshRunnable();
    }
}
