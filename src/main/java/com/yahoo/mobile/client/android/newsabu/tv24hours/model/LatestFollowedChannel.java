/*
 * Parses a followed channel and its video list from JSON into plain getters. Each video element is
 * parsed by its own Content object, so the list order matches the array order.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A followed channel with its latest videos.
 */
public class LatestFollowedChannel implements BaseModel {
    private String uuid;
    private String title;
    /**
     * Never null: it starts empty, and each fill replaces it with a fresh list.
     */
    private List<Content> videos = new ArrayList<>();

    /**
     * Reads "uuid", "title" and "videos" (content items; empty when missing).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        // A new list on every fill means refilling the same object replaces the earlier videos
        // instead of appending to them, while a list returned by getVideos before the refill keeps
        // the old items.
        videos = new ArrayList<>();
        JSONArray videoArray = JsonUtils.getJSONArray(json, "videos");
        if (videoArray != null) {
            for (int i = 0; i < videoArray.length(); i++) {
                Content content = new Content();
                // getJSONObject throws JSONException when an element is not an object, which stops
                // the fill with uuid and title already overwritten.
                content.fillFromJson(videoArray.getJSONObject(i));
                videos.add(content);
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this object.
     */
    public List<Content> getVideos() {
        return videos;
    }
}
