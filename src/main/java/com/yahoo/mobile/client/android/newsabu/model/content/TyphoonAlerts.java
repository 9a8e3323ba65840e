/*
 * Turns the "typhoon" array of a JSON object into a list of Alert values, one per array entry that
 * is a JSON object, kept in array order. The outer constructor walks the array and hands each
 * entry to the Alert constructor, which copies its keys into final fields. getTyphoon returns the
 * list filled here.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Typhoon warnings in force ("typhoon"): each with its name, title, status, summary, the time of
 * its last update (seconds), a background picture and its pages ("page_url", "url").
 */
public class TyphoonAlerts {

    private final List<Alert> typhoon = new ArrayList<>();

    public TyphoonAlerts(JSONObject json) {
        JSONArray array = json.optJSONArray("typhoon");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item != null) {
                    typhoon.add(new Alert(item));
                }
            }
        }
    }

    public List<Alert> getTyphoon() {
        return typhoon;
    }

    public static class Alert {
        public final String name;
        public final String title;
        public final String status;
        public final String summary;
        public final long lastUpdateTime;
        public final String backgroundUrl;
        public final String pageUrl;
        public final String url;

        public Alert(JSONObject json) {
            name = json.optString("name", null);
            title = json.optString("title", null);
            status = json.optString("status", null);
            summary = json.optString("summary", null);
            // A missing or non-numeric last_update_time reads as 0.
            lastUpdateTime = json.optLong("last_update_time");
            // background_url falls back to "" while the other text keys fall back to null.
            backgroundUrl = json.optString("background_url", "");
            pageUrl = json.optString("page_url", null);
            url = json.optString("url", null);
        }
    }
}
