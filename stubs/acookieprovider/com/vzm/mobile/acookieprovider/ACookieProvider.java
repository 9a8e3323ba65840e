// Stand-in for the A-cookie provider SDK: issues random A1/A3 cookies per account (or "device"), kept in prefs, for the portal domain.
package com.vzm.mobile.acookieprovider;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACookieProvider {
    private static final String DEVICE = "device";
    private static final String ATTRS = "; Domain=.portal.example; Path=/; Max-Age=31536000";
    private static ACookieProvider instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<ACookieCallback> observers = new CopyOnWriteArrayList<>();

    private ACookieProvider(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("acookieprovider", Context.MODE_PRIVATE);
    }

    public static synchronized ACookieProvider getInstance(Context context) {
        if (instance == null) instance = new ACookieProvider(context.getApplicationContext());
        return instance;
    }

    public static void purgeCachedData(Context context) {
        context.getSharedPreferences("acookieprovider", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public Context getContext() { return context; }

    public ACookieData getACookie() { return getACookieForAccount(null); }

    public void getACookie(ACookieCallback callback) { callback.onACookieReady(getACookie()); }

    public ACookieData getACookieByUrl(String url) { return getACookie(); }

    public ACookieData getACookieForPromotion() { return getACookie(); }

    public Set<ACookieData> getACookieForAllTLDs() {
        HashSet<ACookieData> all = new HashSet<>();
        all.add(getACookie());
        return all;
    }

    public synchronized ACookieData getACookieForAccount(String guid) {
        String key = guid == null || guid.isEmpty() ? DEVICE : guid;
        ACookieData data = getACookieForAccountFromStorage(key);
        if (data == null) {
            data = generateCookies(false);
            saveCookieDataToStorage(key, data);
        }
        return data;
    }

    public void getACookieForAccount(String guid, ACookieCallback callback) {
        callback.onACookieReady(getACookieForAccount(guid));
    }

    public ACookieData getACookieForAccountFromStorage(String key) {
        String a1 = prefs.getString(key + ".a1", null);
        String a3 = prefs.getString(key + ".a3", null);
        return a1 == null || a3 == null ? null : new ACookieData(a1, a3, prefs.getString(key + ".pce", null));
    }

    public void saveCookieDataToStorage(String key, ACookieData data) {
        prefs.edit().putString(key + ".a1", data.getA1CookieString()).putString(key + ".a3", data.getA3CookieString())
                .putString(key + ".pce", data.getPceCookieString()).apply();
    }

    /** New v0 cookies; a promoted (consented) cookie carries v=1 instead. */
    public ACookieData generateCookies(boolean withBCookieId) {
        String value = "d=" + UUID.randomUUID().toString().replace("-", "") + "&v=0";
        return new ACookieData("A1=" + value + ATTRS, "A3=" + value + ATTRS);
    }

    public boolean isACookiePromotedToV1(ACookieData data) {
        return data != null && data.getA1CookieHttpCookie() != null && data.getA1CookieHttpCookie().getValue().contains("&v=1");
    }

    public void addACookieChangeObserver(ACookieCallback observer) { observers.add(observer); }

    public void notifyACookieDataChange(ACookieData data) {
        for (ACookieCallback observer : observers) observer.onACookieReady(data);
    }
}
