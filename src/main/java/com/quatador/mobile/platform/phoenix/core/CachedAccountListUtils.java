package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON form of the cached account list ({@link CachedAccount}) stored in the phoenix preferences.
 */
public final class CachedAccountListUtils {
    private CachedAccountListUtils() {
    }

    public static String serialize(List<CachedAccount> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (CachedAccount account : accounts) {
                array.put(new JSONObject()
                        .put("guid", account.getGuid())
                        .put("id_token", account.getIdToken())
                        .put("device_secret", account.getDeviceSecret())
                        .put("device_session_valid", account.getDeviceSessionValidState())
                        .put("auto_logged_in", account.getAutoLoggedIn()));
            }
        } catch (JSONException e) {
            GlobalUtils.Log.e("CachedAccountListUtils", "serialize: " + e.getMessage());
        }
        return array.toString();
    }

    /** The cached accounts; empty for a missing or unreadable list. */
    public static List<CachedAccount> deserialize(String serialized) {
        List<CachedAccount> accounts = new ArrayList<>();
        if (TextUtils.isEmpty(serialized)) {
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                accounts.add(new CachedAccount(o.optString("guid"), o.optString("id_token"), o.optString("device_secret"),
                        o.optBoolean("device_session_valid", true), o.optBoolean("auto_logged_in", true)));
            }
        } catch (JSONException e) {
            GlobalUtils.Log.e("CachedAccountListUtils", "deserialize: " + e.getMessage());
        }
        return accounts;
    }
}
