/*
 * Turns the "alerts" array of a JSON object into Alert values, one per entry that is a JSON
 * object, kept in array order. Each Alert copies its text keys, which are null when missing, and
 * collects its "location" array into a list of strings. getAlerts returns the list filled here.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather warnings in force ("alerts"): each with its name, title, summary, the areas it covers
 * ("location") and its pages ("page_url" to show in the app, "url" to share).
 */
public class WeatherAlerts {

    private final List<Alert> alerts = new ArrayList<>();

    public WeatherAlerts(JSONObject json) {
        JSONArray array = json.optJSONArray("alerts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped.
                if (item != null) {
                    alerts.add(new Alert(item));
                }
            }
        }
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public static class Alert {
        public final String name;
        public final String title;
        public final String summary;
        public final String pageUrl;
        public final String url;
        public final List<String> location = new ArrayList<>();

        public Alert(JSONObject json) {
            name = json.optString("name", null);
            title = json.optString("title", null);
            summary = json.optString("summary", null);
            pageUrl = json.optString("page_url", null);
            url = json.optString("url", null);
            // A missing or non-array "location" leaves the list empty rather than null.
            JSONArray locations = json.optJSONArray("location");
            if (locations != null) {
                for (int i = 0; i < locations.length(); i++) {
                    // optString coerces each element, so a numeric element such as 12 is stored as
                    // "12".
                    location.add(locations.optString(i));
                }
            }
        }
    }
}
