package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

import org.json.JSONObject;

/**
 * The live video of the day (type "live_today"): it takes the smart-top slot of a stream header.
 * {"type": "live_today", "uuid": ..., "title": ..., "url": ..., "image": {"url": ..., "width": ..., "height": ...}}
 */
public class LiveTodayWidgetItem extends WidgetItem {

    public static final String TYPE = "live_today";

    private final int widgetType;
    private final String uuid;
    private final String title;
    private ImageResolution image;

    public LiveTodayWidgetItem(JSONObject json) {
        super(json);
        widgetType = json.optInt("widget_type", -1);
        uuid = json.optString("uuid", null);
        title = json.optString("title", null);
        JSONObject imageJson = json.optJSONObject("image");
        if (imageJson != null) {
            image = new ImageResolution(imageJson.optString("url", null), imageJson.optInt("width"),
                    imageJson.optInt("height"), imageJson.optString("tag", null));
        }
    }

    @Override
    public int getWidgetType() {
        return widgetType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public ImageResolution getImage() {
        return image;
    }
}
