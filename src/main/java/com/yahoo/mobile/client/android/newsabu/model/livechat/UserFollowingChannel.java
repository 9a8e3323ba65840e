package com.yahoo.mobile.client.android.newsabu.model.livechat;

import com.yahoo.mobile.client.android.newsabu.model.content.Image;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelBase;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel a user follows, as listed on the user's profile: title, summary and avatar.
 */
public class UserFollowingChannel extends ChannelBase {
    private String summary;
    private Image avatar;

    /**
     * Reads the channel keys plus "summary" and "avatar" (an image object).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        super.fillFromJson(json);
        summary = JsonUtils.getString(json, "summary");
        JSONObject avatarJson = JsonUtils.getJSONObject(json, "avatar");
        avatar = null;
        if (avatarJson != null) {
            avatar = new Image();
            avatar.fillFromJson(avatarJson);
        }
    }

    @Override
    public String getType() {
        return TYPE_CHANNEL;
    }

    public String getSummary() {
        return summary;
    }

    public Image getAvatar() {
        return avatar;
    }
}
