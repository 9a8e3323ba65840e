package com.quatador.mobile.platform.phoenix.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for holding & parsing the notification info json created from push.
 */
public final class AuthNotificationInfo {

    // The most recently parsed notification json.
    public static String lastJson;

    public String ackPath;
    public Date expiryTime;
    public boolean silent;
    public String guid;
    public String yesV3Path;
    public String noV3Path;
    public String authPath;
    public String statusPath;
    public String alert;
    public String alertSubtitle;
    public String displayType;

    // The notification json this instance was parsed from.
    private String sourceJson;

    /**
     * Returns an object after parsing the notification json string.
     * @param json string that represents the notification
     * @return object for auth info that represents the notification
     * @throws JSONException if it cannot parse the string as a json object
     */
    public static AuthNotificationInfo parseAuthInfo(String json) throws JSONException {
        // Set before parsing, so lastJson keeps the string even when parsing throws; it is static
        // and shared by every instance.
        lastJson = json;
        AuthNotificationInfo ni = new AuthNotificationInfo();
        ni.sourceJson = json;

            JSONObject result = new JSONObject(json);

            // Every getString/getJSONObject field is required and throws JSONException when
            // missing; opt fields default to false or "".
            JSONObject authInfo = result.getJSONObject("auth_info");
            ni.authPath = authInfo.getString("path");
            ni.alert = result.getString("alert");
            ni.yesV3Path = authInfo.getString("yesv3");
            ni.noV3Path = authInfo.getString("nov3");
            authInfo.getString("alias");
            // The alias is not used, but it must be present.
            ni.guid = authInfo.getString("guid");
            ni.statusPath = authInfo.getString("statusPath");
            ni.silent = authInfo.optBoolean("silent");//defaults to false if not present
            ni.displayType = authInfo.optString("displayType");
            authInfo.optString("request_id");
            // A missing ack gives "", which the handler treats as empty and skips.
            ni.ackPath = authInfo.optString("ack");
            parseExpiry(authInfo, ni);
        return ni;
    }

    /**
     * This variant requires alert_subtitle and nov3 but leaves authPath, yesV3Path and ackPath
     * null and silent false.
     */
    public static AuthNotificationInfo parseSubtitleInfo(String json) throws JSONException {
        lastJson = json;
        AuthNotificationInfo ni = new AuthNotificationInfo();
        ni.sourceJson = json;

        JSONObject result = new JSONObject(json);

        JSONObject authInfo = result.getJSONObject("auth_info");

        ni.alert = result.getString("alert");
        ni.alertSubtitle = result.getString("alert_subtitle");

        ni.noV3Path = authInfo.getString("nov3");
        authInfo.getString("alias");
        // The alias is not used, but it must be present.
        ni.guid = authInfo.getString("guid");
        ni.statusPath = authInfo.getString("statusPath");

        parseExpiry(authInfo, ni);
        return ni;
    }

    /**
     * expiry_time must be present, or JSONException is thrown. A value not matching the UTC
     * pattern is only logged and leaves expiryTime null, which the handler treats as the 15-minute
     * default.
     */
    public static void parseExpiry(JSONObject authInfo, AuthNotificationInfo ni) throws JSONException {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            dateFormat.setTimeZone(timeZone);
            String expiryRaw = authInfo.getString("expiry_time");
            Date expiryTime = dateFormat.parse(expiryRaw);
            ni.expiryTime = expiryTime;
        } catch (ParseException ex) {
            GlobalUtils.Log.e("AuthNotificationInfo", "Parse time error " + ex.getLocalizedMessage());
        }
    }

    @Override
    public final String toString() {
        // Returns the json this instance was parsed from.
        return sourceJson;
    }
}
