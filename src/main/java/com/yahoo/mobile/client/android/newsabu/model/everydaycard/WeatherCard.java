/*
 * Reads one city's weather from a card's JSON, after EverydayCard reads the shared title and
 * update time. Scalars are copied into final fields, and the nested "background_image" object
 * gives a url and a size. Each object in "hourly" becomes an Hourly, in array order. Every getter
 * returns the stored value, and getHourlyList returns the list built here.
 */
package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather card (widget type 104) for one city ("woeid", "city"): the current condition ("code",
 * "temp", "pop" = chance of rain in percent, "high", "low"), the next hours ("hourly": time,
 * code, temp) and a picture of the weather ("background_image": url, width, height).
 */
public class WeatherCard extends EverydayCard {

    private final String woeid;
    private final String city;
    private final int code;
    private final int temp;
    private final int high;
    private final int low;
    private final float pop;
    private final List<Hourly> hourlyList = new ArrayList<>();
    private final String backgroundImageUrl;
    private final int backgroundImageWidth;
    private final int backgroundImageHeight;

    public WeatherCard(JSONObject json) {
        super(json);
        woeid = json.optString("woeid", null);
        city = json.optString("city", null);
        // code is -1 when missing or not a number, so a reported 0 stays distinct from a missing
        // code.
        code = json.optInt("code", -1);
        // temp, high and low read as 0 when missing, the same as a reported 0.
        temp = json.optInt("temp");
        high = json.optInt("high");
        low = json.optInt("low");
        // pop is read as a double and narrowed to float, so 30 gives 30.0f; a missing pop gives 0.
        pop = (float) json.optDouble("pop", 0);
        JSONObject background = json.optJSONObject("background_image");
        // Without a background_image object the url is null and both sizes are 0.
        backgroundImageUrl = background != null ? background.optString("url", null) : null;
        backgroundImageWidth = background != null ? background.optInt("width") : 0;
        backgroundImageHeight = background != null ? background.optInt("height") : 0;
        JSONArray hourly = json.optJSONArray("hourly");
        if (hourly != null) {
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject item = hourly.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (item != null) {
                    hourlyList.add(new Hourly(item));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return TYPE_WEATHER;
    }

    public String getWoeid() {
        return woeid;
    }

    public String getCity() {
        return city;
    }

    public int getCode() {
        return code;
    }

    public int getTemp() {
        return temp;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }

    public float getPop() {
        return pop;
    }

    public List<Hourly> getHourlyList() {
        return hourlyList;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public int getBackgroundImageWidth() {
        return backgroundImageWidth;
    }

    public int getBackgroundImageHeight() {
        return backgroundImageHeight;
    }

    /**
     * One hour of the forecast: "time" as shown (e.g. "14:00"), condition "code" and "temp".
     */
    public static class Hourly {
        public String time;
        public int code;
        public int temp;

        public Hourly(JSONObject json) {
            time = json.optString("time", "");
            // As with the card's own code, a missing hourly code is -1 and a missing temp is 0.
            code = json.optInt("code", -1);
            temp = json.optInt("temp");
        }
    }
}
