/*
 * Parses a promoted channel's text and banner from JSON, and also acts as a FollowStateObserver
 * keyed by its uuid. The follow flag is not part of the JSON: it stays false until someone calls
 * setFollow.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.model.content.Image;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promoted channel at the top of the channel overview, with its banner and follow state.
 */
public class Promotion implements BaseModel, FollowStateObserver {
    private String uuid;
    private String title;
    private String description;
    private Image banner;
    /**
     * Set only through setFollow; fillFromJson leaves it unchanged, so refilling keeps the earlier
     * follow state.
     */
    private boolean follow;

    /**
     * Reads "uuid", "title", "description" and "banner" (an image object).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        description = JsonUtils.getString(json, "description");
        // Reads the banner with the same helper Channel uses, so a banner parses the same way a
        // channel image does.
        banner = Channel.readImage(json, "banner");
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Image getBanner() {
        return banner;
    }

    @Override
    public String getObservingId() {
        // The observed id is the uuid, so a follow change keyed by a channel id reaches this
        // promotion only when that id equals its uuid.
        return uuid;
    }

    @Override
    public boolean isFollow() {
        return follow;
    }

    @Override
    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
