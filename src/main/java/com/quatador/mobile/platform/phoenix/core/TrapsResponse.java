/*
 * Holds a parsed traps reply: trap items with a type, a handler URL and optional toast texts and
 * image link, plus the time of the next check and the raw JSON that toString returns.
 * parseTrapsResponse fills all of these from a JSON string. It throws JSONException when response,
 * traps, or a trap's type, handler or handlerUrl is missing.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrapsResponse {
    public Date nextCheckTime;
    public ArrayList<TrapItem> traps;
    public JSONObject rawJson;

    public final static long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public final static long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    public static final class TrapItem {
        public String type;
        public String handlerUrl;
        public String title;
        public String subtitle;
        public String actionText;
        public String skipText;
        public String imageLink;
    }

    /***
     * Parse the json string into a TrapsResponse object.
     * The traps are read from "response.traps", the next check time from "response.nextCheckTimestamp" (in seconds).
     */
    public static TrapsResponse parseTrapsResponse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        TrapsResponse result = new TrapsResponse();
        result.rawJson = json;
        JSONObject response = json.getJSONObject("response");
        JSONArray trapsJsonArray = response.getJSONArray("traps");
        int trapsLength = trapsJsonArray.length();
        result.traps = new ArrayList<>(trapsLength);
        for (int i = 0; i < trapsLength; i++) {
            JSONObject trapJson = trapsJsonArray.getJSONObject(i);
            result.traps.add(i, new TrapItem());
            result.traps.get(i).type = trapJson.getString("type");
            JSONObject handler = trapJson.getJSONObject("handler");
            result.traps.get(i).handlerUrl = handler.getString("handlerUrl");
            JSONObject toastInfo = handler.optJSONObject("toastInfo");

            if (toastInfo != null) {
                // optString gives "" for absent keys, so missing toast texts become empty strings
                // rather than null.
                result.traps.get(i).title = toastInfo.optString("title");

                result.traps.get(i).subtitle = toastInfo.optString("subtitle");
                result.traps.get(i).actionText = toastInfo.optString("actionText");
                result.traps.get(i).skipText = toastInfo.optString("skipText");
                // The literal text "null" is skipped and leaves imageLink null, while an absent
                // key still stores the empty string that optString returns.
                if (!toastInfo.optString("imageLink").equals("null")) {
                    result.traps.get(i).imageLink = toastInfo.optString("imageLink");
                }
            }
        }
        // if there is no next check timestamp, we use 24 hour as default.
        long nextCheckStamp = 0L;
        try {
            // A missing or non-numeric field leaves the value at 0, and an explicit 0 is treated
            // the same as a missing one.
            nextCheckStamp = response.getInt("nextCheckTimestamp");
        } catch (JSONException e) {
            // keep the default
        }
        // Seconds are multiplied by 1000 into epoch milliseconds, so 90 becomes 90000; a value of
        // 0 instead schedules the check 24 hours from now.
        result.nextCheckTime = nextCheckStamp == 0L ?
                new Date(System.currentTimeMillis() + ONE_DAY_MILLIS) :
                new Date(nextCheckStamp * 1000);

        return result;
    }

    @Override
    public final String toString() {
        return this.rawJson.toString();
    }
}
