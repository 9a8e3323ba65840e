package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A follower of a channel: uuid, name and avatar image url.
 */
public class Avatar implements BaseModel {
    private String uuid;
    private String title;
    private String image;

    /**
     * Reads "uuid", "title" and "image" (the avatar url).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        image = JsonUtils.getString(json, "image");
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
