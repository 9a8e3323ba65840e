package com.yahoo.mobile.client.android.newsabu.stickers.model;

import org.json.JSONObject;

/**
 * The image of a sticker or sticker category: its url. toString gives the url, which is how the
 * sticker history names a sticker.
 */
public class Icon {
    private final String url;

    public Icon(String url) {
        this.url = url;
    }

    /** Reads the "url" of an icon object; a missing one gives "". */
    public Icon(JSONObject object) {
        this(object.optString("url", ""));
    }

    /** The one url serves every size. */
    public String getUrl(int size) {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
