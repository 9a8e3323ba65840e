package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The everyday cards that show a list of named values: oil prices (102), stock indexes (103),
 * lottery results (105), invoice lottery numbers (107) and movies (109). Each "items" entry is
 * {"name", "value"}; the numeric widget type says which card it is.
 */
public class InfoCard extends EverydayCard {

    private final int widgetType;
    private final List<Item> items = new ArrayList<>();

    public InfoCard(JSONObject json) {
        super(json);
        widgetType = json.optInt("widget_type");
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new Item(item.optString("name", ""), item.optString("value", "")));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return widgetType;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        public final String name;
        public final String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
