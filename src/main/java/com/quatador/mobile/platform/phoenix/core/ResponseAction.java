/*
 * Reads an action name and an optional path from a JSON body that wraps them in a response object.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseAction {
    public String action;
    public String path;

    /**
     * Null input gives null. Example: {"response":{"action":"go","responseData":{"path":"/x"}}}
     * sets both fields. Without responseData the path stays null, and a missing response or action
     * throws JSONException.
     */
    public static ResponseAction parse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject response = new JSONObject(json).getJSONObject("response");
        ResponseAction responseAction = new ResponseAction();
        responseAction.action = response.getString("action");
        if (response.has("responseData")) {
            responseAction.path = response.getJSONObject("responseData").getString("path");
        }
        return responseAction;
    }
}
