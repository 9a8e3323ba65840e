package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A silent auth push (clearNotification, updateUserProfile) names the account it is for by the
 * guid in its auth_info, as the auth notifications do.
 */
public final class SilentPushWithGUIDNotificationInfo {

    private final String guid;

    private SilentPushWithGUIDNotificationInfo(String guid) {
        this.guid = guid;
    }

    /**
     * @throws JSONException when auth_info or its guid is missing
     */
    public static SilentPushWithGUIDNotificationInfo fromJsonObject(JSONObject push) throws JSONException {
        return new SilentPushWithGUIDNotificationInfo(push.getJSONObject("auth_info").getString("guid"));
    }

    public String getGuid() {
        return guid;
    }
}
