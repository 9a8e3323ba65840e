package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Air quality card (widget type 100): one AirInfo per location, in the "aqi" array.
 */
public class AirCard extends EverydayCard {

    private final List<AirInfo> aqi = new ArrayList<>();

    public AirCard(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("aqi");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    aqi.add(new AirInfo(item));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return TYPE_AIR;
    }

    /**
     * Returns null for an index outside the list.
     */
    @Nullable
    public AirInfo getAQI(int index) {
        return index >= 0 && index < aqi.size() ? aqi.get(index) : null;
    }
}
