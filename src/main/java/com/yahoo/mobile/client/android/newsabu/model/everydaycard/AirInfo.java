/*
 * Reads one location's air quality from a JSON object into four strings, which the getters return
 * unchanged.
 */
package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONObject;

/**
 * Air quality of one location: {"location", "level", "value", "wording"}.
 */
public class AirInfo {

    private final String location;
    private final String level;
    private final String value;
    private final String wording;

    public AirInfo(JSONObject json) {
        location = json.optString("location", null);
        // A missing level reads as "", while a missing location, value or wording reads as null.
        level = json.optString("level", "");
        value = json.optString("value", null);
        wording = json.optString("wording", null);
    }

    public String getLocation() {
        return location;
    }

    public String getLevel() {
        return level;
    }

    public String getValue() {
        return value;
    }

    public String getWording() {
        return wording;
    }
}
