package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a channel and a channel category share: uuid, title, url, a type telling which of the two
 * it is, and the follow state tracked by its uuid.
 */
public abstract class ChannelBase implements BaseModel, FollowStateObserver {
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_CHANNEL_CATEGORY = "channel_category";

    protected String uuid;
    protected String title;
    protected String url;
    private boolean follow;

    /**
     * Reads "uuid", "title" and "url"; a missing key gives null.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        url = JsonUtils.getString(json, "url");
    }

    /**
     * TYPE_CHANNEL or TYPE_CHANNEL_CATEGORY.
     */
    public abstract String getType();

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getObservingId() {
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
