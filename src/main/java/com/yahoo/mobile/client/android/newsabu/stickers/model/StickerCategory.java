/*
 * Holds a sticker category's id, title, description and optional icon, built either from explicit
 * values or from a JSON object. getIconUrl asks the Icon for size 0 and returns null when there is
 * no icon.
 */
package com.yahoo.mobile.client.android.newsabu.stickers.model;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategory {

    private final String id;
    private final String title;
    private final String description;
    private final Icon icon;

    public StickerCategory(String id, String title, String description, String iconUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        // StringUtils.isEmpty is true for both null and "", so either one leaves icon null.
        this.icon = StringUtils.isEmpty(iconUrl) ? null : new Icon(iconUrl);
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return icon == null ? null : icon.getUrl(0);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "StickerCategory{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", icon=" + icon +
                '}';
    }

    /**
     * This constructor requires both "id" and an "icon" object and throws JSONException if either
     * is missing; title and description default to empty strings.
     */
    public StickerCategory(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.title = object.optString("title");
        this.description = object.optString("description");
        JSONObject urlObj = object.getJSONObject("icon");
        this.icon = new Icon(object.getJSONObject("icon"));
    }

}
