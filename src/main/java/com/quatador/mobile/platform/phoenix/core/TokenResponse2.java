/*
 * Holds the fields of a token endpoint JSON reply, all kept as strings.
 */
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

    public static TokenResponse2 fromJson(String json) throws JSONException {
        TokenResponse2 response = new TokenResponse2();
        // Malformed JSON throws JSONException here. After that, each optString call yields an
        // empty string for a missing key and converts non-string values to text, so expires_in
        // 3600 is stored as "3600".
        JSONObject jsonObject = new JSONObject(json);
        response.accessToken = jsonObject.optString("access_token");
        response.refreshToken = jsonObject.optString("refresh_token");
        response.idToken = jsonObject.optString("id_token");
        response.cookies = jsonObject.optString("cookies");
        response.deviceSecret = jsonObject.optString("device_secret");
        response.tcrumb = jsonObject.optString("tcrumb");
        response.expiresIn = jsonObject.optString("expires_in");
        response.idTokenHint = jsonObject.optString("id_token_hint");
        return response;
    }
}
