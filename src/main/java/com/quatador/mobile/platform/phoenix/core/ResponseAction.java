package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseAction {
    public String action;
    public String path;

    /**
     * Returns null for null input. A missing "response" or "action" throws JSONException. "path"
     * stays null when there is no "responseData".
     */
    public static ResponseAction parse(String str) throws JSONException {
        if (str == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject(str).getJSONObject("response");
        ResponseAction responseAction = new ResponseAction();
        responseAction.action = jSONObject.getString("action");
        if (jSONObject.has("responseData")) {
            responseAction.path = jSONObject.getJSONObject("responseData").getString("path");
        }
        return responseAction;
    }
}
