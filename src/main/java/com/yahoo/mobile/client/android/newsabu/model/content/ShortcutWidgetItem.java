/*
 * Parses a shortcut widget: the widget type from "widget_type" and one ShortcutDataItem per object
 * in the "shortcuts" array.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut row of a stream header (type "shortcut"): its tiles in "shortcuts".
 */
public class ShortcutWidgetItem extends WidgetItem {

    public static final String TYPE = "shortcut";

    private final int widgetType;
    private final List<ShortcutDataItem> shortcutDatas = new ArrayList<>();

    public ShortcutWidgetItem(JSONObject json) {
        super(json);
        // -1 when "widget_type" is missing or not a number.
        widgetType = json.optInt("widget_type", -1);
        JSONArray array = json.optJSONArray("shortcuts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object elements are skipped and a missing array leaves the list empty, so
                // there can be fewer tiles than array entries.
                if (item != null) {
                    shortcutDatas.add(new ShortcutDataItem(item));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return widgetType;
    }

    public List<ShortcutDataItem> getShortcutDatas() {
        // Returns the live list, so changes made through it change this item.
        return shortcutDatas;
    }
}
