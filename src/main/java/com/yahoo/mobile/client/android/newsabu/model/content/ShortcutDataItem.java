package com.yahoo.mobile.client.android.newsabu.model.content;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * One tile of a shortcut widget: {"id", "type" ("everyday", "link", "sports", "tv"...), "label",
 * "caption", "icon_id", "image_url", "url", "deeplink", "additions": {key: value}}.
 */
public class ShortcutDataItem {

    private final String id;
    private final String type;
    private final String label;
    private final String caption;
    private final String iconID;
    private final String imageUrl;
    private final String url;
    private final String deeplink;
    @Nullable
    private final JSONObject additions;

    public ShortcutDataItem(JSONObject json) {
        id = json.optString("id", null);
        type = json.optString("type", null);
        label = json.optString("label", null);
        caption = json.optString("caption", null);
        iconID = json.optString("icon_id", null);
        imageUrl = json.optString("image_url", null);
        url = json.optString("url", null);
        deeplink = json.optString("deeplink", null);
        additions = json.optJSONObject("additions");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }

    public String getIconID() {
        return iconID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * An extra value of the tile (e.g. "trend" of a price), or null.
     */
    @Nullable
    public String getAddition(String key) {
        return additions == null ? null : additions.optString(key, null);
    }
}
