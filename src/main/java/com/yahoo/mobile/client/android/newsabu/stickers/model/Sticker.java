/*
 * Holds one sticker's id, title, category and icon, built either from explicit values or from a
 * JSON object. The icon URL is wrapped in an Icon, and getIconUrl(size) passes the size straight
 * through to it.
 */
package com.yahoo.mobile.client.android.newsabu.stickers.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Sticker {
    private String id;
    private String title;

    @NonNull
    private final String category;

    @NonNull
    private final Icon icon;

    public Sticker(String id, String title, String iconUrl, String category) {
        this.id = id;
        this.title = title;
        this.icon = new Icon(iconUrl);
        this.category = category;
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getIconUrl(int size) {
        return icon.getUrl(size);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", icon=" + icon +
                '}';
    }

    /**
     * The category comes from the caller, not from the JSON. A missing "icon" object throws
     * JSONException, while a missing id or title becomes an empty string.
     */
    public Sticker(JSONObject object, String category) throws JSONException {
        this.category = category;
        this.id = object.optString("id");
        this.title = object.optString("title", "");
        this.icon = new Icon(object.getJSONObject("icon"));
        JSONObject urlObj = object.getJSONObject("icon");
    }
}
