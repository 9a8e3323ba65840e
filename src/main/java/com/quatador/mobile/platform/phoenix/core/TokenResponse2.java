package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponse2 {
    public String accessToken;
    public String refreshToken;
    public String cookies;
    public String deviceSecret;
    public String tcrumb;
    public String idToken;
    public String expiresIn;
    public String idTokenHint;

    /**
     * optString returns "" for absent keys, so no field is left null; only malformed JSON throws.
     * Numeric values such as expires_in are kept as their text.
     */
    public static TokenResponse2 fromJson(String json) throws JSONException {
        TokenResponse2 tokenResponse2 = new TokenResponse2();
        JSONObject jSONObject = new JSONObject(json);
        tokenResponse2.accessToken = jSONObject.optString("access_token");
        tokenResponse2.refreshToken = jSONObject.optString("refresh_token");
        tokenResponse2.idToken = jSONObject.optString("id_token");
        tokenResponse2.cookies = jSONObject.optString("cookies");
        tokenResponse2.deviceSecret = jSONObject.optString("device_secret");
        tokenResponse2.tcrumb = jSONObject.optString("tcrumb");
        tokenResponse2.expiresIn = jSONObject.optString("expires_in");
        tokenResponse2.idTokenHint = jSONObject.optString("id_token_hint");
        return tokenResponse2;
    }
}
