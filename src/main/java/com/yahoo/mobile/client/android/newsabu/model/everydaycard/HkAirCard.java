/*
 * Reads the "aqhi" array of a card's JSON into a list of station readings, after EverydayCard
 * reads the shared title and update time. Each entry that is a JSON object becomes one nested
 * AirInfo, in array order; other entries are skipped.
 */
package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hong Kong air quality health index card (widget type 125): one AirInfo per station, in "aqhi".
 */
public class HkAirCard extends EverydayCard {

    /**
     * Holds HkAirCard.AirInfo, not the package's AirInfo: inside this file the nested class of the
     * same name takes precedence, and it also reads level_high.
     */
    private final List<AirInfo> aqhi = new ArrayList<>();

    public HkAirCard(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("aqhi");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    aqhi.add(new AirInfo(item));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return TYPE_HK_AIR;
    }

    public List<AirInfo> getAqhi() {
        return aqhi;
    }

    /**
     * {"location", "level", "level_high", "value", "wording"}.
     */
    public static class AirInfo {
        public final String location;
        public final String level;
        public final String levelHigh;
        public final String value;
        public final String wording;

        public AirInfo(JSONObject json) {
            location = json.optString("location", null);
            level = json.optString("level", null);
            // A missing level_high reads as "", unlike the other keys, which read as null.
            levelHigh = json.optString("level_high", "");
            value = json.optString("value", null);
            wording = json.optString("wording", null);
        }
    }
}
