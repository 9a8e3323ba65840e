/*
 * Holds one game tile read from a JSON object; each of its four text fields is read once in the
 * constructor and is null when its key is absent, so callers must check before using them.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import org.json.JSONObject;

/**
 * One game of the games row: {"id", "title", "image_url", "link"}.
 */
public class GameModuleContent {

    private final String id;
    private final String title;
    private final String imageUrl;
    private final String link;

    public GameModuleContent(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        imageUrl = json.optString("image_url", null);
        link = json.optString("link", null);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
