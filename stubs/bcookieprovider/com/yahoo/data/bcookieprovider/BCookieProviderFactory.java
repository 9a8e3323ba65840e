// Stand-in for the B-cookie provider SDK's factory: one local provider per process that issues a random B cookie (kept in prefs) for the portal domain.
package com.yahoo.data.bcookieprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BCookieProviderFactory {
    private static LocalProvider instance;

    private BCookieProviderFactory() {}

    public static synchronized BCookieProvider getDefault(Context context) {
        if (instance == null) instance = new LocalProvider(context.getApplicationContext());
        return instance;
    }

    public static synchronized BCookieProvider getConfiguredDefault(Context context, Properties properties) {
        LocalProvider provider = (LocalProvider) getDefault(context);
        Object optOut = properties == null ? null : properties.get("ConfigOptionTargetingOptOut");
        if (optOut != null) provider.targetingOptOut = Boolean.parseBoolean(String.valueOf(optOut));
        return provider;
    }

    static final class LocalProvider implements BCookieProvider {
        private static final String DOMAIN = ".portal.example";
        private final Context context;
        private final SharedPreferences prefs;
        private final List<OnCookieChangeObserver> observers = new CopyOnWriteArrayList<>();
        private final List<HttpCookie> extraCookies = new ArrayList<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        volatile boolean targetingOptOut;
        private volatile CookieData cached;

        LocalProvider(Context context) {
            this.context = context;
            this.prefs = context.getSharedPreferences("bcookieprovider", Context.MODE_PRIVATE);
        }

        @Override
        public synchronized CookieData getCookieData() {
            String value = prefs.getString("B", null);
            if (value == null) {
                value = UUID.randomUUID().toString().replace("-", "") + "&b=3&s=" + (System.currentTimeMillis() % 100);
                prefs.edit().putString("B", value).apply();
            }
            CookieData data = new CookieData();
            data.bCookie = cookie("B", value, 365L * 24 * 3600);
            data.aoCookie = cookie("AO", targetingOptOut ? "o=1" : "o=0", 365L * 24 * 3600);
            data.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            data.deviceId = data.androidId;
            data.cookieStore = new java.net.CookieManager().getCookieStore();
            data.cookieStore.add(null, data.bCookie);
            cached = data;
            return data;
        }

        @Override
        public CookieData getCachedCookieData() {
            CookieData data = cached;
            return data != null ? data : getCookieData();
        }

        @Override
        public String getBCookie() {
            return getCachedCookieData().bCookie.getValue();
        }

        @Override
        public void refresh(CompletionCallback callback) {
            executor.execute(() -> {
                CookieData data = getCookieData();
                for (OnCookieChangeObserver observer : observers) observer.onCookieChanged(this, data);
                if (callback != null) callback.onCompleted(Status.SUCCESS, this);
            });
        }

        @Override
        public void addCookieChangeObserver(OnCookieChangeObserver observer) {
            observers.add(observer);
        }

        @Override
        public void setCookies(List<HttpCookie> cookies, CompletionCallback callback) {
            executor.execute(() -> {
                synchronized (extraCookies) {
                    for (HttpCookie c : cookies) {
                        if (c == null) continue;
                        extraCookies.removeIf(old -> old.getName().equals(c.getName()));
                        if (c.getMaxAge() != 0) extraCookies.add(c);
                    }
                }
                if (callback != null) callback.onCompleted(Status.SUCCESS, this);
            });
        }

        /** A B cookie handed in (e.g. the signed-in account's) replaces the provider's own. */
        @Override
        public void setCookie(HttpCookie cookie, CompletionCallback callback) {
            if (cookie != null && "B".equals(cookie.getName())) {
                prefs.edit().putString("B", cookie.getValue()).commit();
                refresh(callback);
            } else {
                setCookies(java.util.Collections.singletonList(cookie), callback);
            }
        }

        @Override
        public void setGuidWitheSid(String guid, String esid, CompletionCallback callback) {
            setIdentifiers(guid, "esid", esid, callback);
        }

        @Override
        public void setGuidWithElsid(String guid, String elsid, CompletionCallback callback) {
            setIdentifiers(guid, "elsid", elsid, callback);
        }

        private void setIdentifiers(String guid, String key, String value, CompletionCallback callback) {
            prefs.edit().putString("guid", guid).putString(key, value).apply();
            if (callback != null) executor.execute(() -> callback.onCompleted(Status.SUCCESS, this));
        }

        private static HttpCookie cookie(String name, String value, long maxAge) {
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(DOMAIN);
            cookie.setPath("/");
            cookie.setMaxAge(maxAge);
            return cookie;
        }
    }
}
