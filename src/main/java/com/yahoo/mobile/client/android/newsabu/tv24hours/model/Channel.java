/*
 * Fills a channel from JSON on top of ChannelBase's keys. Its avatar and banner images and its
 * video list are built with each model's own fillFromJson. readImage is package-visible, so other
 * classes in this package can use it to read an optional image object.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.Image;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A TV channel: provider, description, avatar and banner images and its latest videos.
 */
public class Channel extends ChannelBase {
    private String description;
    private String provider;
    private Image avatar;
    private Image banner;
    private List<Content> videos = new ArrayList<>();

    /**
     * Reads the base keys plus "description", "provider", "avatar", "banner" (image objects) and
     * "videos" (content items). Missing images stay null and a missing video list is empty.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        // super fills uuid, title and url before the channel's own keys are read.
        super.fillFromJson(json);
        description = JsonUtils.getString(json, "description");
        provider = JsonUtils.getString(json, "provider");
        avatar = readImage(json, "avatar");
        banner = readImage(json, "banner");
        // A new list is made on each fill, so refilling replaces the videos instead of appending,
        // and a list returned earlier by getVideos keeps the old ones.
        videos = new ArrayList<>();
        JSONArray videoArray = JsonUtils.getJSONArray(json, "videos");
        if (videoArray != null) {
            for (int i = 0; i < videoArray.length(); i++) {
                Content content = new Content();
                // A malformed video element throws JSONException out of fillFromJson and leaves
                // the channel with only the videos read before it.
                content.fillFromJson(videoArray.getJSONObject(i));
                videos.add(content);
            }
        }
    }

    static Image readImage(JSONObject json, String key) throws JSONException {
        JSONObject imageJson = JsonUtils.getJSONObject(json, key);
        // A null object means no image. The caller's field is then set to null, replacing any
        // image from an earlier fill.
        if (imageJson == null) {
            return null;
        }
        Image image = new Image();
        image.fillFromJson(imageJson);
        return image;
    }

    @Override
    public String getType() {
        return TYPE_CHANNEL;
    }

    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return provider;
    }

    public Image getAvatar() {
        return avatar;
    }

    public Image getBanner() {
        return banner;
    }

    public List<Content> getVideos() {
        return videos;
    }
}
