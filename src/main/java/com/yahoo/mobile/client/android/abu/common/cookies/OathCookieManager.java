/*
 * Keeps one process-wide in-memory map of HTTP cookies, filled from three sources: the B cookie
 * provider (its cached data and its change observer), the A cookie provider (A1 and A3), and the
 * signed-in account (Y and T). init creates the single instance, and the constructor wires up the
 * observers. getInstance also asks the B provider to refresh when no B cookie is stored.
 * setYAccountCookies pushes a login or logout of Y and T to the B provider and mirrors the account
 * cookies into the WebView CookieManager through WebCookiesHelper. A LiveData flag reports while
 * the provider update is pending.
 */
package com.yahoo.mobile.client.android.abu.common.cookies;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.vzm.mobile.acookieprovider.ACookieData;
import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper;
import com.yahoo.mobile.client.android.abu.common.coroutine.CoroutineUtils;
import com.yahoo.mobile.common.coroutine.DefaultCoroutineExceptionHandlerKt;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelicateCoroutinesApi;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import okhttp3.Cookie;

public class OathCookieManager {
    private static final String A_COOKIE_A1 = "A1";
    private static final String A_COOKIE_A3 = "A3";
    private static final String B_COOKIE = "B";
    private static final String TAG = "OathCookieManager";
    public static final String T_COOKIE_KEY = "T";
    /**
     * WebCookiesHelper builds the URL from this value when it lists the WebView cookies to expire
     * on logout.
     */
    public static final String YAHOO_DOMAIN = "portal.example";
    public static final String Y_COOKIE_KEY = "Y";

    @NonNull
    private final ACookieProvider aCookieProvider;
    @NonNull
    private final BCookieProvider bCookieProvider;

    /**
     * Optional hook run at the start of every getCookies call. It is null when none is set or
     * after removeCallback.
     */
    @Nullable
    private CookiesCallback callback;
    /**
     * Singleton set once by init. It stays null until init runs.
     */
    private static OathCookieManager instance;

    /**
     * Shared store keyed by cookie name. setYAccountCookies allows calls off the main thread,
     * while the cached B cookie is applied on the main dispatcher, so a concurrent map is used.
     */
    @NonNull
    private final Map<String, HttpCookie> cookies = new ConcurrentHashMap();

    /**
     * True while a Y/T update is being handed to the B provider. It starts false and is cleared by
     * resetYAccountProcessing once the provider's setCookies callback runs.
     */
    @NonNull
    private final MutableLiveData<Boolean> isProcessingCookiesForYAccount;

    @NonNull
    private final WebCookiesHelper webCookies;

    public interface CookiesCallback {
        void onCheckCookieExpired();
    }

    /**
     * Reads the provider's cached cookie data on the IO dispatcher and applies it on the main
     * dispatcher, where the tagged default exception handler catches failures.
     */
    @OptIn(markerClass = {DelicateCoroutinesApi.class})
    private void getCachedBCookieAsync() {
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), (scope, continuation) -> loadCachedBCookie(this, scope, continuation), Dispatchers.getMain().plus(DefaultCoroutineExceptionHandlerKt.defaultCoroutineExceptionHandler(TAG)), result -> {
            applyCachedBCookie(this, result);
            return Unit.INSTANCE;
        });
    }

    /**
     * The refresh is started with a null callback, so nothing here waits for its result.
     */
    private void fetchIfNoBCookie() {
        if (hasNoBCookie()) {
            this.bCookieProvider.refresh(null);
        }
    }

    /**
     * Returns the first account cookie whose name matches exactly, or null when none does.
     */
    @Nullable
    public static HttpCookie getCookieFromAccount(@NonNull IAccount account, @NonNull String name) {
        for (HttpCookie httpCookie : account.getCookies()) {
            if (TextUtils.equals(name, httpCookie.getName())) {
                return httpCookie;
            }
        }
        return null;
    }

    /**
     * init must have run first, because this dereferences instance. Each call may start a B cookie
     * refresh.
     */
    public static OathCookieManager getInstance() {
        instance.fetchIfNoBCookie();
        return instance;
    }

    /**
     * An expired B cookie still counts as present here. Only a missing entry returns true.
     */
    private boolean hasNoBCookie() {
        return this.cookies.get(B_COOKIE) == null;
    }

    /**
     * Only the first call creates the singleton. Later calls, even with another Application, keep
     * the first instance.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new OathCookieManager(application);
        }
    }

    /**
     * postValue is used so that this works from the provider callback, whatever thread that runs
     * on.
     */
    public static void resetYAccountProcessing(OathCookieManager oathCookieManager) {
        oathCookieManager.isProcessingCookiesForYAccount.postValue(Boolean.FALSE);
    }

    /**
     * Ignores null data or a null B cookie. An expired cookie is stored as it is, and
     * getBCookieValue and getCookies hide it. For a live cookie, a B cookie carried by the
     * signed-in account wins over the provider's: account B=x and provider B=y stores x.
     */
    private void setBCookie(@Nullable CookieData cookieData) {
        IAccount account;
        HttpCookie cookieFromAccount;
        if (cookieData == null) {
            return;
        }
        HttpCookie bCookie = cookieData.bCookie;
        if (bCookie == null) {
            return;
        }
        Log.d(TAG, "bCookie = " + bCookie + "; expired? " + bCookie.hasExpired());
        if (bCookie.hasExpired()) {
            this.cookies.put(B_COOKIE, bCookie);
            return;
        }
        AccountHelper accountHelper = AccountHelper.getInstance();
        if (accountHelper == null || (account = accountHelper.getAccount()) == null) {
            cookieFromAccount = null;
        } else {
            cookieFromAccount = getCookieFromAccount(account, B_COOKIE);
        }
        if (cookieFromAccount != null) {
            this.cookies.put(B_COOKIE, cookieFromAccount);
        } else {
            this.cookies.put(B_COOKIE, bCookie);
        }
    }

    public void clearAllWebCookies() {
        WebCookiesHelper.clearAllCookiesFor(this.webCookies);
    }

    /**
     * Builds header-style name=value strings. Element 0 is always set, with an empty value when A1
     * is missing, while element 1 stays null when there is no A3. For example, an A1 value of a
     * and no A3 gives {A1=a, null}.
     */
    public String[] getACookieValues() {
        String value;
        String[] values = new String[2];
        HttpCookie a1Cookie = this.cookies.get(A_COOKIE_A1);
        HttpCookie a3Cookie = this.cookies.get(A_COOKIE_A3);
        StringBuilder sb = new StringBuilder("A1=");
        if (a1Cookie != null) {
            value = a1Cookie.getValue();
        } else {
            value = "";
        }
        sb.append(value);
        values[0] = sb.toString();
        if (a3Cookie != null) {
            values[1] = "A3=" + a3Cookie.getValue();
        }
        return values;
    }

    /**
     * Returns null for a missing or expired B cookie, so callers never get an expired value.
     */
    public String getBCookieValue() {
        HttpCookie bCookie = this.cookies.get(B_COOKIE);
        if (bCookie != null && !bCookie.hasExpired()) {
            return bCookie.getValue();
        }
        return null;
    }

    /**
     * Runs the callback first, then returns a HashMap copy so that callers cannot change the
     * shared map. An expired B cookie is removed only from the copy.
     */
    public Map<String, HttpCookie> getCookies() {
        CookiesCallback cookiesCallback = this.callback;
        if (cookiesCallback != null) {
            cookiesCallback.onCheckCookieExpired();
        }
        HashMap snapshot = new HashMap(this.cookies);
        HttpCookie bCookie = (HttpCookie) snapshot.get(B_COOKIE);
        if (bCookie != null && bCookie.hasExpired()) {
            snapshot.remove(B_COOKIE);
        }
        return snapshot;
    }

    /**
     * Either side of the pair is null when that cookie is not stored.
     */
    @NonNull
    public Pair<String, String> getYAccountYTCookieValues() {
        String yValue;
        String value;
        HttpCookie yCookie = this.cookies.get(Y_COOKIE_KEY);
        String tValue = null;
        if (yCookie != null) {
            yValue = yCookie.getValue();
        } else {
            yValue = null;
        }
        HttpCookie tCookie = this.cookies.get(T_COOKIE_KEY);
        if (tCookie != null) {
            value = tCookie.getValue();
        } else {
            value = null;
        }
        if (value != null) {
            tValue = value;
        }
        return new Pair<>(yValue, tValue);
    }

    public LiveData<Boolean> isProcessingCookiesForYAccount() {
        return this.isProcessingCookiesForYAccount;
    }

    public void removeCallback() {
        this.callback = null;
    }

    /**
     * Replaces any earlier callback, since only one is kept.
     */
    public void setCallback(@NonNull CookiesCallback cookiesCallback) {
        this.callback = cookiesCallback;
    }

    /**
     * Writes one cookie into the WebView store and then flushes in the background. A null value is
     * written as empty.
     */
    public void setWebCookie(@NonNull String url, @NonNull String name, @Nullable String value, @NonNull String domain, @NonNull String path, long expiresAt) {
        WebCookiesHelper.setCookieOf(this.webCookies, url, name, value, domain, path, expiresAt);
    }

    /**
     * The account counts as logged in only when it carries both Y and T; then both are stored and
     * sent to the B provider. Otherwise any stored Y and T are removed and sent as expired, which
     * also covers a null account. The WebView cookies are synced in both cases.
     */
    public void setYAccountCookies(@Nullable IAccount account) {
        MutableLiveData<Boolean> mutableLiveData = this.isProcessingCookiesForYAccount;
        // LiveData.setValue is only allowed on the main thread, so other threads post the true
        // value instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mutableLiveData.setValue(Boolean.TRUE);
        } else {
            mutableLiveData.postValue(Boolean.TRUE);
        }
        // Passed on to the provider callback, so the flag is cleared after setCookies reports
        // back, not when this method returns.
        Runnable onFinished = () -> resetYAccountProcessing(this);
        if (account != null) {
            HttpCookie yCookie = getCookieFromAccount(account, Y_COOKIE_KEY);
            HttpCookie tCookie = getCookieFromAccount(account, T_COOKIE_KEY);
            if (tCookie != null && yCookie != null) {
                this.cookies.put(Y_COOKIE_KEY, yCookie);
                this.cookies.put(T_COOKIE_KEY, tCookie);
                setYTCookiesToBCookieProvider(true, yCookie, tCookie, onFinished);
            } else {
                setYTCookiesToBCookieProvider(false, this.cookies.remove(Y_COOKIE_KEY), this.cookies.remove(T_COOKIE_KEY), onFinished);
            }
        } else {
            setYTCookiesToBCookieProvider(false, this.cookies.remove(Y_COOKIE_KEY), this.cookies.remove(T_COOKIE_KEY), onFinished);
        }
        WebCookiesHelper.syncAccountCookies(this.webCookies, account);
    }

    /**
     * The observer is registered before the cached B cookie is loaded. A cookie that the provider
     * delivers first is kept, and the cached copy only fills an empty slot.
     */
    private OathCookieManager(Application application) {
        this.bCookieProvider = BCookieProviderFactory.getDefault(application);
        this.aCookieProvider = ACookieProvider.getInstance(application);
        this.webCookies = new WebCookiesHelper();
        this.isProcessingCookiesForYAccount = new MutableLiveData<>(Boolean.FALSE);
        this.bCookieProvider.addCookieChangeObserver((provider, cookieData) -> {
            Log.d(TAG, "onBCookieChanged");
            setBCookie(cookieData);
        });
        getCachedBCookieAsync();
        addACookiesForHttpRequest();
    }

    /**
     * On login both cookies are sent as given, and the caller has checked that neither is null. On
     * logout only the non-null ones are sent, so the provider gets an empty list when neither was
     * stored.
     */
    private void setYTCookiesToBCookieProvider(boolean isLogin, @Nullable HttpCookie yCookie, @Nullable HttpCookie tCookie, Runnable runnable) {
        ArrayList cookiesToSet = new ArrayList();
        if (isLogin) {
            cookiesToSet.add(yCookie);
            cookiesToSet.add(tCookie);
        } else {
            // Expire the removed cookies so the provider drops them
            if (yCookie != null) {
                yCookie.setMaxAge(0L);
                cookiesToSet.add(yCookie);
            }
            if (tCookie != null) {
                tCookie.setMaxAge(0L);
                cookiesToSet.add(tCookie);
            }
        }
        this.bCookieProvider.setCookies(cookiesToSet, (status, provider) -> onYTCookiesSet(isLogin, runnable, status, provider));
    }

    /**
     * Takes the current A cookies once and then follows every later change, both through
     * applyACookies.
     */
    private void addACookiesForHttpRequest() {
        this.aCookieProvider.getACookie(aCookieData -> applyACookies(this, aCookieData));
        this.aCookieProvider.addACookieChangeObserver(aCookieData -> {
            Log.d(TAG, "onACookieChanged");
            applyACookies(this, aCookieData);
        });
    }

    /**
     * Wraps the WebView CookieManager. It writes single cookies, mirrors account cookies on login,
     * expires them on logout, and flushes each batch on the IO dispatcher.
     */
    public static class WebCookiesHelper {
        private static final String COOKIE_EXPIRE_STRING = "Thu, 01-Jan-1970 00:00:01 GMT";
        /**
         * Regex for the separator between entries in a CookieManager cookie string: a semicolon
         * and at most one whitespace character.
         */
        private static final String COOKIE_SEPARATOR = ";\\s?";
        private static final String TAG = "WebCookiesHelper";
        private final CookieManager cookieManager = CookieManager.getInstance();

        public WebCookiesHelper() {
            // Cookies are accepted so that the WebView store keeps what this class writes.
            this.cookieManager.setAcceptCookie(true);
        }

        /**
         * Wipes every WebView cookie, then writes back the signed-in account's cookies, or runs
         * the logout path when no user is signed in, so the account cookies are restored after the
         * wipe.
         */
        private void clearAllCookies() {
            this.cookieManager.removeAllCookies(null);
            AccountHelper accountHelper = AccountHelper.getInstance();
            IAccount account = null;
            if (accountHelper.isUserLoggedIn()) {
                account = accountHelper.getAccount();
            }
            setYAccountCookies(account);
        }

        /**
         * Builds a cookie string with an empty value and an expiry in the past on the portal
         * domain, which makes CookieManager drop the named cookie.
         */
        private static String createExpiredYahooCookieString(String name) {
            return name + "=; Expires=Thu, 01-Jan-1970 00:00:01 GMT; Path=/; Domain=portal.example";
        }

        /**
         * Flushes on the IO dispatcher and then runs the runnable, if one is given, on the main
         * dispatcher.
         */
        @OptIn(markerClass = {DelicateCoroutinesApi.class})
        private void flushInBackground(@Nullable Runnable runnable) {
            CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), (scope, continuation) -> flushCookieManager(this, scope, continuation), Dispatchers.getMain().plus(DefaultCoroutineExceptionHandlerKt.defaultCoroutineExceptionHandler(TAG)), result -> {
                runFlushCallback(runnable, result);
                return Unit.INSTANCE;
            });
        }

        /**
         * Returns the cookie names stored for url, or null when url is null or has no cookies. For
         * example, a=1; b=2 gives [a, b].
         */
        @Nullable
        private List<String> getAllCookieKeys(String url) {
            String cookie;
            if (url != null && (cookie = this.cookieManager.getCookie(url)) != null) {
                String[] entries = cookie.split(COOKIE_SEPARATOR);
                ArrayList keys = new ArrayList();
                for (String entry : entries) {
                    String[] parts = entry.split("=");
                    if (parts.length > 0) {
                        keys.add(parts[0]);
                    }
                }
                return keys;
            }
            return null;
        }

        /**
         * Adds the offsets to the current local time and returns epoch milliseconds. For example,
         * (1, 0, 30) is one year and 30 minutes from now, and negative values move the time back.
         */
        public static long getExpiresInMillis(int years, int days, int minutes) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, years);
            calendar.add(Calendar.DAY_OF_YEAR, days);
            calendar.add(Calendar.MINUTE, minutes);
            return calendar.getTimeInMillis();
        }

        public static void logAccountCookiesExpired() {
            Log.d(TAG, "flushed: expires account cookies");
        }

        public static void logAccountCookiesSet() {
            Log.d(TAG, "flushed: set account cookies");
        }

        public static void logCookieFlushed(String name, String domain) {
            Log.d(TAG, "flushed: " + name + " for " + domain);
        }

        /**
         * The flush result is ignored; only the runnable is acted on.
         */
        public static void runFlushCallback(Runnable runnable, Object result) {
            if (runnable != null) {
                runnable.run();
            }
        }

        /**
         * Returns TRUE only so that the coroutine has a non-null result.
         */
        public static Object flushCookieManager(WebCookiesHelper webCookiesHelper, CoroutineScope coroutineScope, Continuation continuation) {
            webCookiesHelper.cookieManager.flush();
            return Boolean.TRUE;
        }

        public static void clearAllCookiesFor(WebCookiesHelper webCookiesHelper) {
            webCookiesHelper.clearAllCookies();
        }

        public static void setCookieOf(WebCookiesHelper webCookiesHelper, String url, String name, String value, String domain, String path, long expiresAt) {
            webCookiesHelper.setCookie(url, name, value, domain, path, expiresAt);
        }

        /**
         * Uses the OkHttp Cookie builder to format the cookie string that CookieManager accepts
         * for url.
         */
        private void setCookie(String url, String name, String value, String domain, String path, long expiresAt) {
            String cookie = new Cookie.Builder().name(name).value(value != null ? value : "").domain(domain).path(path).expiresAt(expiresAt).build().toString();
            this.cookieManager.setCookie(url, cookie);
            flushInBackground(() -> logCookieFlushed(name, domain));
        }

        public static void syncAccountCookies(WebCookiesHelper webCookiesHelper, IAccount account) {
            webCookiesHelper.setYAccountCookies(account);
        }

        /**
         * Logout expires every non-B cookie found for the portal domain, and returns early when
         * that domain has no cookies. Login first expires each non-B account cookie on the portal
         * domain, then sets the account's copy using the cookie's own domain as the URL. The B
         * cookie is left alone in both paths.
         */
        private void setYAccountCookies(IAccount account) {
            if (account == null) {
                Log.d(TAG, "setYAccountCookies : logout");
                List<String> allCookieKeys = getAllCookieKeys("https://" + OathCookieManager.YAHOO_DOMAIN);
                if (allCookieKeys == null) {
                    return;
                }
                for (String key : allCookieKeys) {
                    if (!OathCookieManager.B_COOKIE.equals(key)) {
                        String expiredCookieString = createExpiredYahooCookieString(key);
                        Log.d(TAG, "(To WebKit) logout cookie: " + expiredCookieString);
                        this.cookieManager.setCookie("https://portal.example", expiredCookieString);
                    }
                }
                flushInBackground(WebCookiesHelper::logAccountCookiesExpired);
                return;
            }
            Log.d(TAG, "setYAccountCookies : login");
            Iterator<HttpCookie> it = account.getCookies().iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                if (!OathCookieManager.B_COOKIE.equals(cookie.getName())) {
                    this.cookieManager.setCookie("https://portal.example", createExpiredYahooCookieString(cookie.getName()));
                    String cookieString = cookie.toString();
                    Log.d(TAG, "(To WebKit) login cookie: " + cookie.getName());
                    this.cookieManager.setCookie(cookie.getDomain(), cookieString);
                }
            }
            flushInBackground(WebCookiesHelper::logAccountCookiesSet);
        }
    }

    /**
     * Runs the runnable whatever the error code, so the processing flag is always reset. The code
     * is only logged.
     */
    public static void onYTCookiesSet(boolean isLogin, Runnable runnable, int error, BCookieProvider bCookieProvider) {
        Log.d(TAG, "BCP.set for isLogin(" + isLogin + "), error(" + error + ")[0=success]");
        runnable.run();
    }

    /**
     * A1 is stored under its own name. A3 is stored when present and otherwise removed, so an old
     * A3 does not remain after a provider update without one.
     */
    public static void applyACookies(OathCookieManager oathCookieManager, ACookieData aCookieData) {
        HttpCookie a1CookieHttpCookie = aCookieData.getA1CookieHttpCookie();
        HttpCookie a3CookieHttpCookie = aCookieData.getA3CookieHttpCookie();
        oathCookieManager.cookies.put(a1CookieHttpCookie.getName(), a1CookieHttpCookie);
        if (a3CookieHttpCookie != null) {
            oathCookieManager.cookies.put(a3CookieHttpCookie.getName(), a3CookieHttpCookie);
        } else {
            oathCookieManager.cookies.remove(A_COOKIE_A3);
        }
    }

    /**
     * Applies the cached data only while no B cookie is stored, so it never overwrites one that
     * the change observer delivered first.
     */
    public static void applyCachedBCookie(OathCookieManager oathCookieManager, Object result) {
        if (result != null) {
            CookieData cookieData = (CookieData) result;
            if (oathCookieManager.hasNoBCookie()) {
                oathCookieManager.setBCookie(cookieData);
            }
        }
    }

    /**
     * Runs on the IO dispatcher, and its return value is the result passed to applyCachedBCookie.
     */
    public static Object loadCachedBCookie(OathCookieManager oathCookieManager, CoroutineScope coroutineScope, Continuation continuation) {
        return oathCookieManager.bCookieProvider.getCachedCookieData();
    }
}
