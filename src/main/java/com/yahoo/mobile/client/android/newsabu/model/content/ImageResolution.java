package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One size of an image: its url, width, height and tag (for example "original" or "thumb").
 */
public class ImageResolution implements BaseModel {
    private String url;
    private int width;
    private int height;
    private String tag;

    public ImageResolution() {
    }

    public ImageResolution(String url, int width, int height, String tag) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    /**
     * Reads "url", "width", "height" and "tag"; a missing size is 0.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        url = JsonUtils.getString(json, "url");
        width = json.optInt("width");
        height = json.optInt("height");
        tag = JsonUtils.getString(json, "tag");
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTag() {
        return tag;
    }
}
